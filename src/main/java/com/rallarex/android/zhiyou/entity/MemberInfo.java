/*
 * Member record with getters for display data and setters for avatarUrl, realName and hxId;
 * position, sex and userId can only be read.
 */
package com.rallarex.android.zhiyou.entity;

public class MemberInfo {

	private String avatarUrl;
	private String position;
	private String realName;
	private String sex;
	private String userId;
	/**
	 * hxId has a setter but no getter in this class, so its value cannot be read back through
	 * MemberInfo.
	 */
	private String hxId;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getPosition() {
		return position;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public String getUserId() {
		return userId;
	}

	public void setHxId(String hxId) {
		this.hxId = hxId;
	}
}
