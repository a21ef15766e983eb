package com.rallarex.android.zhiyou.enums;

/**
 * 公告
 *
 */
public class Builetin {
    /**
     * 投票
     */
    public static final String VOTE = "BUILETIN_VOTE";
    /**
     * 报名
     */
    public static final String SIGN_UP = "BUILETIN_SIGN_UP";
    /**
     * 悬赏
     */
    public static final String REWARD = "BUILETIN_REWARD";
    /**
     * 通知
     */
    public static final String NOTICE = "BUILETIN_NOTICE";
    /**
     * 公告类型
     */
    public static final String TYPE = "BUILETIN_TYPE";


}
