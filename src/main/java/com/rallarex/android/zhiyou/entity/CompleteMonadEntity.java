/*
 * A plain holder for one participant row in a completed-task list. It joins the participant's
 * profile (avatar, nickname, level, score, sex, guild title, verification) with the participant's
 * own application state, the whole task's state and the finish details. Most fields are Strings
 * that carry the numeric codes listed beside them. finishTime is a primitive long, so when it is
 * never set it reads as 0, not null.
 */
package com.rallarex.android.zhiyou.entity;

//已完成参加者列表实体类
public class CompleteMonadEntity {
	private String applicantId;
	/**
	 * This code order (0 passed, 1 failed, 2 pending) differs from ApplyMonadEntity and
	 * ExecuteMonadEntity, so don't share mapping code between them.
	 */
	private String approveState;//用户现在是否认证状态（0：已通过，1：未通过，2：待审核）
	private String avatarUrl;//用户头像
	private String completeNumber;
	private long finishTime;//任务完成时间
	private String isSysFinish;
	private String level;//用户等级
	private String nickname;//昵称
	/**
	 * Documented here as 0/1, while ExecuteMonadEntity documents "y" for the same name, so test
	 * each entity against its own convention.
	 */
	private String publIsComment;//是否评价标识（0：未评价，1:已评价）
	/**
	 * Kept as text; parse it before doing arithmetic.
	 */
	private String rewardDiamond;//奖励宝藏数
	private String score;//用户任务派单、执行、公会中的评分
	private String sex;//用户性别
	/**
	 * The participant's own application state, separate from taskState below. A row can be 2
	 * (done) here while the task as a whole is 6 (failed).
	 */
	private String state;//用户申请任务状态（0：进行中，1：待雇主验收，2：完成，3：取消,4：被拒绝，5：待仲裁，6：已屏蔽（被仲裁为无效））
	private String taskOperateId;
	/**
	 * The state of the whole task shared by all participants; unlike ExecuteMonadEntity's list,
	 * this one also documents 0 for unpublished.
	 */
	private String taskState;//任务状态（0：未发布，1：待招募，2：已割标，3：任务进行中，4：验收中，5：任务成功，6：任务失败，7：取消，8：已屏蔽，9：待仲裁）
	private String titleOf;//用户现任务公会中的职位（0,普通会员，1,管理员，2：会长）
	
	public String getTitleOf() {
		return titleOf;
	}
	public void setTitleOf(String titleOf) {
		this.titleOf = titleOf;
	}
	public String getApproveState() {
		return approveState;
	}
	public void setApproveState(String approveState) {
		this.approveState = approveState;
	}
	public String getTaskOperateId() {
		return taskOperateId;
	}
	public void setTaskOperateId(String taskOperateId) {
		this.taskOperateId = taskOperateId;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getApplicantId() {
		return applicantId;
	}
	public void setApplicantId(String applicantId) {
		this.applicantId = applicantId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPublIsComment() {
		return publIsComment;
	}
	public void setPublIsComment(String publIsComment) {
		this.publIsComment = publIsComment;
	}
	public String getRewardDiamond() {
		return rewardDiamond;
	}
	public void setRewardDiamond(String rewardDiamond) {
		this.rewardDiamond = rewardDiamond;
	}
	public long getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getIsSysFinish() {
		return isSysFinish;
	}
	public void setIsSysFinish(String isSysFinish) {
		this.isSysFinish = isSysFinish;
	}
	public String getCompleteNumber() {
		return completeNumber;
	}
	public void setCompleteNumber(String completeNumber) {
		this.completeNumber = completeNumber;
	}
	
}
