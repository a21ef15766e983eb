/*
 * A plain holder for one user row of a task list: profile, level, experience, score, guild title
 * and verification state. Every field is a String with a matching getter and setter and no logic,
 * so callers must parse numeric values such as experience or score themselves.
 */
package com.rallarex.android.zhiyou.entity;

public class ApplyMonadEntity {
	/**
	 * These codes (1, 2, 3) differ from those documented for CompleteMonadEntity.approveState (0,
	 * 1, 2), so map each entity's value by its own convention.
	 */
	private String approveState;//用户是否现在认证状态（1：待审核，2：已通过，3：未通过）
	private String avatarUrl;//用户头像
	private String experienceValue;//用户经验值
	private String level;//用户等级
	private String nickname;//用户昵称
	/**
	 * Holds the rating grade, while scoreNumber holds the rating value itself.
	 */
	private String score;//用户任务派单、执行、公会中的评分等级
	private String scoreNumber;//用户任务派单、执行、公会中的评分
	private String sex;//用户性别
	private String titleOf;//用户公会职务
	private String userId;//用户ID
	
	public String getApproveState() {
		return approveState;
	}
	public void setApproveState(String approveState) {
		this.approveState = approveState;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getExperienceValue() {
		return experienceValue;
	}
	public void setExperienceValue(String experienceValue) {
		this.experienceValue = experienceValue;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScoreNumber() {
		return scoreNumber;
	}
	public void setScoreNumber(String scoreNumber) {
		this.scoreNumber = scoreNumber;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getTitleOf() {
		return titleOf;
	}
	public void setTitleOf(String titleOf) {
		this.titleOf = titleOf;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
