/*
 * Holds Chinese task-category labels as compile-time String constants. Each value is the label
 * text itself, so an equality check against it needs the exact characters.
 */
package com.rallarex.android.zhiyou.enums;

/**
 * 任务类型
 *
 */
public class TaskType {
    /**
     * 全部
     */
    public static final String ALL = "全部";
    /**
     * 我收藏的
     */
    public static final String COLLECT = "我收藏的";
    public static final String FINISHED = "已完成";
    public static final String RELEASED = "我发布的";
    public static final String RECEIVED = "我领取的";
    public static final String ONGOING = "进行中";
}
