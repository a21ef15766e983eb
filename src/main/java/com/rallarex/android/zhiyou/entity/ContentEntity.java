/*
 * Getter-only entry tied to a task through taskId, with author avatar, nickname, sex, content and
 * time; all six String fields are never assigned in this class.
 */
package com.rallarex.android.zhiyou.entity;

public class ContentEntity {

	private String avatarUrl;
	private String content;
	private String createTime;
	private String criticsNickname;
	private String sex;
	private String taskId;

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

	public String getSex() {
		return sex;
	}

	public String getTaskId() {
		return taskId;
	}
}
