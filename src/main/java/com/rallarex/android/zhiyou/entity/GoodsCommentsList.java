/*
 * Getter-only record of a single goods comment, one entry rather than a list, with the author's
 * nickname, sex, id and picture URL alongside the text and time.
 */
package com.rallarex.android.zhiyou.entity;

public class GoodsCommentsList {

	private String content;
	private String createTime;
	private String nickName;
	private String picture;
	/**
	 * A float, so fractional ratings are kept, unlike the String score in Comment.
	 */
	private float score;
	private String sex;
	private String userId;
	private String userPicUrl;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPicture() {
		return picture;
	}

	public float getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserPicUrl() {
		return userPicUrl;
	}
}
