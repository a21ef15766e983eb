/*
 * A plain holder for one executor row of a task. It carries profile fields, the executor's
 * application state, the task state, and timestamps for cancel, success, failure, arbitration and
 * removal, plus a task end time used for expiry checks. The timestamps are primitive longs, so an
 * unset one stays 0. delayCountDown is a boxed Long and can be null. The String fields carry the
 * codes listed beside them.
 */
package com.rallarex.android.zhiyou.entity;

public class ExecuteMonadEntity {
	/**
	 * Uses 1/2/3 like ApplyMonadEntity, not the 0/1/2 of CompleteMonadEntity.
	 */
	private String approveState;//用户是否现在认证状态（1：待审核，2：已通过，3：未通过）
	private String applicantId;//流标者ID
	private long arbitrationTime;//仲裁时间
	private String avatarUrl;//头像
	private long cancleTime;//取消时间
	private long finishTime;//任务成功时间
	private String nickname;//昵称
	private long refuseFinishTime;//任务失败时间
	private long removeTime;
	private String sex;//性别
	/**
	 * The executor's own application state; read it together with taskState, since the two codes
	 * move separately.
	 */
	private String state;//用户申请任务状态（0：进行中，1：待雇主验收，2：完成，3：取消,4：被拒绝，5：待仲裁，6：已屏蔽（被仲裁为无效））
	private String taskState;//任务的状态（1：待招募，2：已割标，3：进行中，4：验收中，5：任务成功，6：任务失败，7：取消，8：已屏蔽，9：待仲裁）
	private String taskOperateId;//执行者申请任务中间表ID
	private String titleOf;//用户现任务公会中的职位（0,普通会员，1,管理员，2：会长）
	/**
	 * An unset value is 0, which sits before any real time, so an expiry check on a row without
	 * this field treats the task as already ended.
	 */
	private long taskEndTime;//任务结束时间(用于比较是否过期)
	private String publisherRelation;
	/**
	 * Boxed, unlike the other times, so null can mark a missing countdown; assigning a null value
	 * to a long throws NullPointerException.
	 */
	private Long delayCountDown;//交付倒计时
	private String level;//级别
	private String arbitrationReason;//仲裁详情
	/**
	 * Only "y" is documented, so compare against that exact string rather than treating it as a
	 * number.
	 */
	private String publIsComment;//雇主是否已评价该执行者（y：已评价）
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * Returns the boxed value, which can be null; check it before unboxing or doing arithmetic.
	 */
	public Long getDelayCountDown() {
		return delayCountDown;
	}
	public void setDelayCountDown(Long delayCountDown) {
		this.delayCountDown = delayCountDown;
	}
	public String getArbitrationReason() {
		return arbitrationReason;
	}
	public void setArbitrationReason(String arbitrationReason) {
		this.arbitrationReason = arbitrationReason;
	}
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
	public String getPublisherRelation() {
		return publisherRelation;
	}
	public void setPublisherRelation(String publisherRelation) {
		this.publisherRelation = publisherRelation;
	}
	public String getTaskState() {
		return taskState;
	}
	public long getCancleTime() {
		return cancleTime;
	}
	public void setCancleTime(long cancleTime) {
		this.cancleTime = cancleTime;
	}
	public long getRemoveTime() {
		return removeTime;
	}
	public void setRemoveTime(long removeTime) {
		this.removeTime = removeTime;
	}
	public long getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
	public long getRefuseFinishTime() {
		return refuseFinishTime;
	}
	public void setRefuseFinishTime(long refuseFinishTime) {
		this.refuseFinishTime = refuseFinishTime;
	}
	
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getApplicantId() {
		return applicantId;
	}
	public void setApplicantId(String applicantId) {
		this.applicantId = applicantId;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public long getArbitrationTime() {
		return arbitrationTime;
	}
	public void setArbitrationTime(long arbitrationTime) {
		this.arbitrationTime = arbitrationTime;
	}
	public long getTaskEndTime() {
		return taskEndTime;
	}
	public void setTaskEndTime(long taskEndTime) {
		this.taskEndTime = taskEndTime;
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
	
}
