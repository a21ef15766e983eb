/*
 * String keys name the four kinds of reward animation: treasure, experience, gold and guild
 * experience.
 */
package com.rallarex.android.zhiyou.entity;

public class AnimType {

	public static final String DIAMOND = "diamond";// 表示宝藏的动画

	public static final String EXPERIENCE = "experience";// 表示经验值的动画
	
	public static final String GOLDCOUNT = "goldCount";// 表示金币的动画
	
	public static final String GUILDEXPERIENCE = "guildExperience";// 表示公会经验值的动画

}
