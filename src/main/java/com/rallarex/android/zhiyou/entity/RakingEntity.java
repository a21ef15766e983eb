/*
 * Holds one ranking entry: level, title, grade, user identity and sort positions. Plain getters
 * and setters, with no logic.
 */
package com.rallarex.android.zhiyou.entity;

public class RakingEntity {
	
	private String level;
	

	private String titleOf;
	
	/**
	 * The four sort positions are primitive ints, so an unset position reads as 0 rather than
	 * null.
	 */
	private int currentLevelSort;
	private int levelSort;
	
	private String nickname;
	
	private String avatarUrl;
	
	private String sex;
	
	/**
	 * diamondSort and currentDiamondSort are stored independently; no method compares or derives
	 * one from the other.
	 */
	private int diamondSort;
	private int currentDiamondSort;
	
	private String grade;
	/**
	 * userId is a String, as are level and grade, even where values may be numeric.
	 */
	private String userId;
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getDiamondSort() {
		return diamondSort;
	}

	public void setDiamondSort(int diamondSort) {
		this.diamondSort = diamondSort;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getCurrentDiamondSort() {
		return currentDiamondSort;
	}

	public void setCurrentDiamondSort(int currentDiamondSort) {
		this.currentDiamondSort = currentDiamondSort;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTitleOf() {
		return titleOf;
	}

	public void setTitleOf(String titleOf) {
		this.titleOf = titleOf;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getCurrentLevelSort() {
		return currentLevelSort;
	}

	public void setCurrentLevelSort(int currentLevelSort) {
		this.currentLevelSort = currentLevelSort;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getLevelSort() {
		return levelSort;
	}

	public void setLevelSort(int levelSort) {
		this.levelSort = levelSort;
	}
	
	
}
