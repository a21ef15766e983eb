/*
 * Collects String constants that other code uses as key names, so every reader and writer of a
 * value agrees on one spelling. Most values equal their constant's name; TASK_ID, ID and CLIENTID
 * are lowercase, and ADDRESS differs from its name.
 */
package com.rallarex.android.zhiyou.entity;

/**
 * Only static final String fields exist here. Each one is a compile-time constant, so it is
 * inlined into the code that uses it.
 */
public class Key {
	public static final String REWARD_TYPE = "REWARD_TYPE";
	public static final String REWARD_TITLE = "REWARD_TITLE";
	
	/** 发布的稿件id */
	public static final String APP_TASK = "APP_TASK";
	public static final String TASK_IS_EXECUTOR = "TASK_IS_EXECUTOR";
	public static final String SHARE_SINA = "SHARE_SINA";
	//用来判断任务列表是否刷新
	public static final String TASK_LIST_REFRESH = "TASK_LIST_REFRESH";
	public static final String TASK_OPERATE_ID = "TASK_OPERATE_ID";
	public static final String USER_APPROVE_REFUSE = "USER_APPROVE_REFUSE";
	
	/** 过度图 */
	public static final String MASK_READTASK = "MASK_READTASK";
	public static final String MASK_PUBLISHTASK = "MASK_PUBLISHTASK";
	public static final String MASK_USERAPPROVE = "MASK_USERAPPROVE";
	
	
	/**
	 * The value is camel-case "taskId", not upper case, so a lookup must use this constant rather
	 * than a hand-typed "TASK_ID".
	 */
	public static final String TASK_ID = "taskId";
	
	public static final String ID = "id";
	
	
	/**
	 * The constant name ADDRESS maps to the string "ADDRESS_SELECT"; code that writes the literal
	 * "ADDRESS" will not match.
	 */
	public static final String ADDRESS = "ADDRESS_SELECT";
	
	
	public static final String DATA = "DATA";
	public static final String OSSPATHTASK = "OSSPATHTASK";
	public static final String OSSPATHAVATAR = "OSSPATHAVATAR";
	public static final String OSSPATHARBITRATION = "OSSPATHARBITRATION";
	public static final String OSSPATHGOODSCOMMENT = "OSSPATHGOODSCOMMENT";
	public static final String OSSPATHIDCARD = "OSSPATHIDCARD";
	
	public static final String PAYSWITCHWXPAY = "PAYSWITCHWXPAY";
	public static final String PAYSWITCHALIPAY = "PAYSWITCHALIPAY";
	public static final String MAXCHARGEAMOUNT = "MAXCHARGEAMOUNT";
	/**
	 * The value is all lowercase "clientid", unlike its constant name.
	 */
	public static final String CLIENTID = "clientid";
	public static final String MAC = "MAC";
	
	/** 推送开关 */
	public static final String GETUI_PUSH_SWITCH = "GETUI_PUSH_SWITCH";
	
	/** 登录方式 */
	public static final String LOGINCHANNEL = "LOGINCHANNEL";
	/** 登录类型*/
	public static final String TYPE = "TYPE";
	public static final String GUILDID = "GUILDID";
	public static final String USERID = "USERID";
}
