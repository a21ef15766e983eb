/*
 * One record linking two users. The unprefixed fields describe one user; the fields with the
 * gratuity prefix describe the other user and also hold a fee and an id; message holds the
 * attached text.
 */
package com.rallarex.android.zhiyou.entity;

public class Commend {

	private String avatarUrl;
	private String gratuityAvatarUrl;
	/**
	 * The fee is kept as text, so any arithmetic on it must parse it first.
	 */
	private String gratuityFee;
	private String gratuityId;
	private String gratuityNickname;
	/**
	 * gratuitySex and userSex have getters but no setters, unlike the other fields, so no code
	 * outside the class can change them through a setter.
	 */
	private String gratuitySex;
	private String message;
	private String nickname;
	private String userId;
	private String userSex;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getGratuityAvatarUrl() {
		return gratuityAvatarUrl;
	}

	public void setGratuityAvatarUrl(String gratuityAvatarUrl) {
		this.gratuityAvatarUrl = gratuityAvatarUrl;
	}

	public String getGratuityFee() {
		return gratuityFee;
	}

	public void setGratuityFee(String gratuityFee) {
		this.gratuityFee = gratuityFee;
	}

	public String getGratuityId() {
		return gratuityId;
	}

	public void setGratuityId(String gratuityId) {
		this.gratuityId = gratuityId;
	}

	public String getGratuityNickname() {
		return gratuityNickname;
	}

	public void setGratuityNickname(String gratuityNickname) {
		this.gratuityNickname = gratuityNickname;
	}

	public String getGratuitySex() {
		return gratuitySex;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserSex() {
		return userSex;
	}
}
