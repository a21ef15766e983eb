/*
 * Read-only banner item holding a picture URL, a link and a type, all as text.
 */
package com.rallarex.android.zhiyou.entity;

public class Banner {

	private String linkUrl;
	private String picUrl;
	private String type;

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getType() {
		return type;
	}
}
