/*
 * Holds one task record for the app as private fields, each with a getter that returns the field
 * and a setter that stores its argument with no checks or conversion. The types are mixed:
 * needNumber, completeNumber, myCompleteNumber and rewardDiamond are ints and countdown is a long,
 * while targetNumber, executeNumber, executingNumber, applyNumber, finishNumber and every flag are
 * Strings. Callers that do arithmetic on those string counts must parse them and handle null.
 * Because it implements Serializable, a whole instance can be written out with Java serialization,
 * for example into an Android Bundle, as long as every field stays serializable.
 */
package com.rallarex.android.zhiyou.entity;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with null Strings, 0
 * ints and 0L countdown until setters or a deserializer fill them in.
 */
public class GuildTask implements Serializable {

	//任务type
	private String firstLevel;
	
	/**
	 * executeState is kept separate from state and taskState; the class never relates the three,
	 * so each must be set on its own.
	 */
	private String executeState;
	
	private String unit;
	
	/**
	 * countdown is a long, unlike endTime and createTime, which are Strings, so a large numeric
	 * value fits without int overflow.
	 */
	private long countdown;
	
	private String secondLevel;
	
	//审核状态
	private String isApprove;
	
	/**
	 * needNumber and completeNumber are primitive ints, so an absent value reads as 0 rather than
	 * null; 0 cannot be told apart from "not sent".
	 */
	private int needNumber;
	
	private int completeNumber;
	
	private String sex;
	
	private String address;
	
	/**
	 * isHallPopTop is a String flag, not a boolean, so callers must compare it by value; null
	 * means it was never set.
	 */
	private String isHallPopTop;
	
	
	public String getIsApprove() {
		return isApprove;
	}

	public void setIsApprove(String isApprove) {
		this.isApprove = isApprove;
	}
	
	/**
	 * showRedPoint is also a String flag and has the same null-when-unset behavior as the other
	 * flags.
	 */
	private String showRedPoint;
	
	private String createTime;

	public String getExecuteState() {
		return executeState;
	}

	public void setExecuteState(String executeState) {
		this.executeState = executeState;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getMyCompleteNumber() {
		return myCompleteNumber;
	}

	public void setMyCompleteNumber(int myCompleteNumber) {
		this.myCompleteNumber = myCompleteNumber;
	}

	/**
	 * This field is declared after its accessors above, which Java allows; it defaults to 0 and
	 * has no link to completeNumber.
	 */
	private int myCompleteNumber;
	
	private String currentRole;
	
	private String publisherName;
	
	private String publisherRole;
	
	//私有字段，是否是我发布的组队任务
	private String publisherRelation;
	
	//任务状态
	private String taskState;
	
	//第一个分类名称
	private String firstCategoryName;
	
	//第二个分类名称
	private String secondCategoryName;
	
	//任务大标题
	private String taskTitle;
	
	//任务描述
	private String description;
	
	//头图
	private String publisherAvatarUrl;

	
	//时限
	private String endTime;
	
	/**
	 * state is a separate field from taskState; neither setter updates the other.
	 */
	private String state;
	
	//可执行数量
	private String targetNumber;
	
	//已执行数量
	private String executeNumber;
	
	/**
	 * rewardDiamond is an int here, while Task keeps the same-named value as a String, so moving
	 * data between the two classes needs a parse step.
	 */
	private int rewardDiamond;
	
	
	//执行中数量
	private String executingNumber;
	
	/**
	 * applyNumber and finishNumber are Strings like the other counts, and no getter converts them.
	 */
	private String applyNumber;
	
	private String finishNumber;
	
	private String isComment;
	
	private String faceObject;
	
	/**
	 * id is a String and is the only identifier field this class carries.
	 */
	private String id;
	
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Returns 0 if setCountdown was never called.
	 */
	public long getCountdown() {
		return countdown;
	}

	public void setCountdown(long countdown) {
		this.countdown = countdown;
	}

	public int getNeedNumber() {
		return needNumber;
	}

	public void setNeedNumber(int needNumber) {
		this.needNumber = needNumber;
	}

	public int getCompleteNumber() {
		return completeNumber;
	}

	public void setCompleteNumber(int completeNumber) {
		this.completeNumber = completeNumber;
	}

	public String getIsHallPopTop() {
		return isHallPopTop;
	}

	public void setIsHallPopTop(String isHallPopTop) {
		this.isHallPopTop = isHallPopTop;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShowRedPoint() {
		return showRedPoint;
	}

	public void setShowRedPoint(String showRedPoint) {
		this.showRedPoint = showRedPoint;
	}

	public String getExecutingNumber() {
		return executingNumber;
	}

	public void setExecutingNumber(String executingNumber) {
		this.executingNumber = executingNumber;
	}

	public String getCurrentRole() {
		return currentRole;
	}

	public void setCurrentRole(String currentRole) {
		this.currentRole = currentRole;
	}

	public String getPublisherRelation() {
		return publisherRelation;
	}

	public void setPublisherRelation(String publisherRelation) {
		this.publisherRelation = publisherRelation;
	}

	public String getTargetNumber() {
		return targetNumber;
	}

	public void setTargetNumber(String targetNumber) {
		this.targetNumber = targetNumber;
	}

	public String getExecuteNumber() {
		return executeNumber;
	}

	public void setExecuteNumber(String executeNumber) {
		this.executeNumber = executeNumber;
	}

	public String getFirstCategoryName() {
		return firstCategoryName;
	}

	public void setFirstCategoryName(String firstCategoryName) {
		this.firstCategoryName = firstCategoryName;
	}

	public String getSecondCategoryName() {
		return secondCategoryName;
	}

	public void setSecondCategoryName(String secondCategoryName) {
		this.secondCategoryName = secondCategoryName;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	

	public int getRewardDiamond() {
		return rewardDiamond;
	}

	public void setRewardDiamond(int rewardDiamond) {
		this.rewardDiamond = rewardDiamond;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getFaceObject() {
		return faceObject;
	}

	public void setFaceObject(String faceObject) {
		this.faceObject = faceObject;
	}

	public String getApplyNumber() {
		return applyNumber;
	}

	public void setApplyNumber(String applyNumber) {
		this.applyNumber = applyNumber;
	}

	public String getFinishNumber() {
		return finishNumber;
	}

	public void setFinishNumber(String finishNumber) {
		this.finishNumber = finishNumber;
	}

	public String getFirstLevel() {
		return firstLevel;
	}

	public void setFirstLevel(String firstLevel) {
		this.firstLevel = firstLevel;
	}

	public String getSecondLevel() {
		return secondLevel;
	}

	public void setSecondLevel(String secondLevel) {
		this.secondLevel = secondLevel;
	}

	public String getPublisherAvatarUrl() {
		return publisherAvatarUrl;
	}

	public void setPublisherAvatarUrl(String publisherAvatarUrl) {
		this.publisherAvatarUrl = publisherAvatarUrl;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPublisherRole() {
		return publisherRole;
	}

	public void setPublisherRole(String publisherRole) {
		this.publisherRole = publisherRole;
	}
	
	
}
