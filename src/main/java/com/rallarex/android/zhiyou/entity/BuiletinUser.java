/*
 * A user entry whose identity fields are read-only. checked is a local flag that starts false and
 * has a setter.
 */
package com.rallarex.android.zhiyou.entity;

public class BuiletinUser {

	private String avatarUrl;
	private String realName;
	private String sex;
	private String userId;
	private boolean checked;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getRealName() {
		return realName;
	}

	public String getSex() {
		return sex;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
