/*
 * Small working replacement of EaseUI, written from the app's callers: the profile shown on one
 * conversation row, as the app's server lists it (userId, hxId, nickname, remarkName, avatarUrl).
 */
package com.easemob.easeui.widget.photoview;

public class User {
	private String userId;
	private String hxId;
	private String nickname;
	private String remarkName;
	private String avatarUrl;

	public String getUserId() {
		return userId;
	}

	public String getHxId() {
		return hxId;
	}

	public void setHxId(String hxId) {
		this.hxId = hxId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
