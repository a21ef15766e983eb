/*
 * Read-only holder for one comment record: fifteen private fields, each with a getter and none
 * assigned anywhere in this class, so an instance carries whatever values were put into it from
 * outside.
 */
package com.rallarex.android.zhiyou.entity;

public class Comment {

	private String avatarUrl;
	private String content;
	/**
	 * Kept as text, unlike the long createTime in UserComment and Order, and no conversion happens
	 * here.
	 */
	private String createTime;
	private String criticsNickname;
	private String fromType;
	private String fromUserId;
	private String id;
	private String nickname;
	/**
	 * Score is a String here, whereas UserComment and GoodsCommentsList hold it as a float.
	 */
	private String score;
	private String sex;
	private String toUserId;
	private String userAvatarUrl;
	private String userId;
	private String userNickname;
	private boolean user;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCriticsNickname() {
		return criticsNickname;
	}

	public String getFromType() {
		return fromType;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getToUserId() {
		return toUserId;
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

	public boolean isUser() {
		return user;
	}
}
