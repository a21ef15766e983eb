/*
 * Pairs each level label with a drawable resource id from R.mipmap. The labels are also repeated
 * as String constants, so they can be used where compile-time constants are required, such as
 * switch case labels.
 */
package com.rallarex.android.zhiyou.enums;

import com.rallarex.android.zhiyou.R;

public enum  UserLevelEnum {
    clothings("青铜",R.mipmap.ic_level2),
    food("白银",R.mipmap.ic_level3),
    property("黄金",R.mipmap.ic_level4),
    traffic("蓝钻",R.mipmap.ic_level5),
    /**
     * Declaration order puts the ic_level1 entry last, so ordinal() does not follow the icon
     * numbering.
     */
    communication("黑铁",R.mipmap.ic_level1);

    public static final String CLOTHINGS = "青铜";
    public static final String FOOD = "白银";
    public static final String PROPERTY = "黄金";
    public static final String TRAFFIC = "蓝钻";
    public static final String COMMUNICATION = "黑铁";
    private String value;
    /**
     * Holds the R.mipmap id, not text, despite its name; getDescription returns that id.
     */
    private int description;
    private UserLevelEnum(String value, int description){
        this.value = value;
        this.description = description;
    }
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }
}
