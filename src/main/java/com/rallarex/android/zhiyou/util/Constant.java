/*
 * Holds category ids and their display labels. workIds[i] goes with workTexts[i] and lifeIds[i]
 * with lifeTexts[i], so each pair of arrays must keep the same length and order.
 */
package com.rallarex.android.zhiyou.util;

/**
 * 常量
 *
 */
public class Constant {

    public static final String workId = "22";

    public static final String lifeId = "23";

    public static final String[] workIds = new String[]{"","24","25", "26", "27"};

    public static final String[] workTexts = new String[]{"全部","商务营销","人才推荐", "管理咨询", "其它"};

    public static final String[] lifeIds = new String[]{"", "28", "29", "30", "31", "32", "33"};

    public static final String[] lifeTexts = new String[]{"全部","技能培训","休闲娱乐", "情感心理", "人脉推荐", "居家生活", "其它"};

}
