/*
 * Sets an ImageView's background to the level icon for a rank name, mapping the five names in the
 * switch to ic_level1 through ic_level5 in order.
 */
package com.rallarex.android.zhiyou.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.rallarex.android.zhiyou.R;

public class LevelUtil {

    public static void setIconByLevel(ImageView iconIv, String levelStr) {
        if (!TextUtils.isEmpty(levelStr)) {
            // Matching is exact; an empty, null or unlisted name leaves the current background in
            // place rather than clearing it.
            switch (levelStr) {
                case "黑铁":
                    iconIv.setBackgroundResource(R.mipmap.ic_level1);
                    break;
                case "青铜":
                    iconIv.setBackgroundResource(R.mipmap.ic_level2);
                    break;
                case "白银":
                    iconIv.setBackgroundResource(R.mipmap.ic_level3);
                    break;
                case "黄金":
                    iconIv.setBackgroundResource(R.mipmap.ic_level4);
                    break;
                case "钻石":
                    iconIv.setBackgroundResource(R.mipmap.ic_level5);
                    break;
            }
        }
    }

}
