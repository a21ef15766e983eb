/*
 * Holds a task record that overlaps GuildTask but is typed differently. createTime is a long here
 * but a String there, and rewardDiamond is a String here but an int there. It adds publisherId,
 * firstCategory, secondCategory and isCategoryTop. Unlike GuildTask, it does not implement
 * Serializable, so it cannot go through Java serialization as it stands. Every accessor only
 * stores or returns its field.
 */
package com.rallarex.android.zhiyou.entity;

public class Task {

	private String applyNumber;
	
	/**
	 * createTime is a long and defaults to 0 when never set.
	 */
	private long createTime;
	
	private String description;

	private String endTime;
	
	private String executeNumber;
	
	private String faceObject;
	
	private String finishNumber;

	/**
	 * firstCategory sits beside firstCategoryName. secondCategory has no matching name field.
	 */
	private String firstCategory;
	
	private String publisherId;
	
	private String firstCategoryName;
	
	private String id;
	
	/**
	 * isCategoryTop and isHallPopTop are String flags; null means unset.
	 */
	private String isCategoryTop;
	
	private String isHallPopTop;
	
	/**
	 * rewardDiamond is a String, so callers must parse it before doing any arithmetic.
	 */
	private String rewardDiamond;

	private String secondCategory;
	
	private String state;
	
	/**
	 * targetNumber, executeNumber, applyNumber and finishNumber are all Strings; no accessor
	 * converts them.
	 */
	private String targetNumber;
	
	private String taskState;
	
	private String taskTitle;

	
	
	
	public String getApplyNumber() {
		return applyNumber;
	}

	public void setApplyNumber(String applyNumber) {
		this.applyNumber = applyNumber;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getExecuteNumber() {
		return executeNumber;
	}

	public void setExecuteNumber(String executeNumber) {
		this.executeNumber = executeNumber;
	}

	public String getFaceObject() {
		return faceObject;
	}

	public void setFaceObject(String faceObject) {
		this.faceObject = faceObject;
	}

	public String getFinishNumber() {
		return finishNumber;
	}

	public void setFinishNumber(String finishNumber) {
		this.finishNumber = finishNumber;
	}

	public String getFirstCategory() {
		return firstCategory;
	}

	public void setFirstCategory(String firstCategory) {
		this.firstCategory = firstCategory;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsCategoryTop() {
		return isCategoryTop;
	}

	public void setIsCategoryTop(String isCategoryTop) {
		this.isCategoryTop = isCategoryTop;
	}

	public String getIsHallPopTop() {
		return isHallPopTop;
	}

	public void setIsHallPopTop(String isHallPopTop) {
		this.isHallPopTop = isHallPopTop;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getRewardDiamond() {
		return rewardDiamond;
	}

	public void setRewardDiamond(String rewardDiamond) {
		this.rewardDiamond = rewardDiamond;
	}

	public String getSecondCategory() {
		return secondCategory;
	}

	public void setSecondCategory(String secondCategory) {
		this.secondCategory = secondCategory;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTargetNumber() {
		return targetNumber;
	}

	public void setTargetNumber(String targetNumber) {
		this.targetNumber = targetNumber;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getFirstCategoryName() {
		return firstCategoryName;
	}

	public void setFirstCategoryName(String firstCategoryName) {
		this.firstCategoryName = firstCategoryName;
	}
}
