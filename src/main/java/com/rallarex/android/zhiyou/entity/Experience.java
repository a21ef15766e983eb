/*
 * Getter-only record of one experience entry: createTime is a long, and the count, message and
 * type are Strings that nothing here assigns.
 */
package com.rallarex.android.zhiyou.entity;

public class Experience {

	private long createTime;
	private String experienceCount;
	private String message;
	private String type;

	public long getCreateTime() {
		return createTime;
	}

	public String getExperienceCount() {
		return experienceCount;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}
}
