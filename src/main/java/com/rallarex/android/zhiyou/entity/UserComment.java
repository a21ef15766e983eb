/*
 * Getter-only comment record like Comment, but with a long createTime and a float score; fromType,
 * sex and the user's avatar URL, id and nickname stay Strings.
 */
package com.rallarex.android.zhiyou.entity;

public class UserComment {

	private String content;
	private long createTime;
	private String fromType;
	private float score;
	private String sex;
	private String userAvatarUrl;
	private String userId;
	private String userNickname;

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getFromType() {
		return fromType;
	}

	public float getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNickname() {
		return userNickname;
	}
}
