/*
 * Small working replacement of EaseUI, written from the app's callers: a chat member as the app
 * hands it over in JSON (hx id, avatar, name and, in a group, the user id).
 */
package com.easemob.easeui.widget;

public class MemberInfo {
	private String id;
	private String hxId;
	private String avatarUrl;
	private String realName;

	public String getId() {
		return id;
	}

	public String getHxId() {
		return hxId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getRealName() {
		return realName;
	}
}
