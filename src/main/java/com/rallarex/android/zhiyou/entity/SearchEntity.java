/*
 * Getter-only search entry carrying ids (id, userId, hxId), names (nickname, realName,
 * remarkName), avatarUrl, sex and type, all Strings; FriendGroup holds lists of these.
 */
package com.rallarex.android.zhiyou.entity;

public class SearchEntity {

	private String avatarUrl;
	private String hxId;
	private String id;
	private String nickname;
	private String realName;
	private String remarkName;
	private String sex;
	private String type;
	private String userId;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getHxId() {
		return hxId;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRealName() {
		return realName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getSex() {
		return sex;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}
}
