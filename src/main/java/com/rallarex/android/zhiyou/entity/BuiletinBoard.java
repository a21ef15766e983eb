/*
 * One notice entry. Every field is read-only except isRead, whose setter lets the entry's read
 * state change locally.
 */
package com.rallarex.android.zhiyou.entity;

public class BuiletinBoard {

	private String content;
	private String createTime;
	private String id;
	/**
	 * Stored as a string rather than a boolean; its setter is the only mutator in the class.
	 */
	private String isRead;
	private String noticeTitle;
	private String thumPic;
	private String typeContent;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getThumPic() {
		return thumPic;
	}

	public String getTypeContent() {
		return typeContent;
	}
}
