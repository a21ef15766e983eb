/*
 * Pairs a picture's short path with its whole path; no method builds one from the other.
 */
package com.rallarex.android.zhiyou.entity;

public class TaskPicForm {
	
	/**
	 * 短路径
	 */
	private String shortPath;
	
	private String wholePath;

	public String getShortPath() {
		return shortPath;
	}

	public void setShortPath(String shortPath) {
		this.shortPath = shortPath;
	}

	public String getWholePath() {
		return wholePath;
	}

	public void setWholePath(String wholePath) {
		this.wholePath = wholePath;
	}
}
