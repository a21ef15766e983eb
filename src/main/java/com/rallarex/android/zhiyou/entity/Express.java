/*
 * Getter-only pair of a text context and its time string.
 */
package com.rallarex.android.zhiyou.entity;

public class Express {

	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
