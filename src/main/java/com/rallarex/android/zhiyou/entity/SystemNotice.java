/*
 * Getter-only notice record with a long createTime and String id, title, profiles and thumPic;
 * isRedPoint alone has a setter, so it is the one field that can change after creation.
 */
package com.rallarex.android.zhiyou.entity;

public class SystemNotice {

	private long createTime;
	private String id;
	private String isRedPoint;
	private String profiles;
	private String thumPic;
	private String title;

	public long getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getIsRedPoint() {
		return isRedPoint;
	}

	public void setIsRedPoint(String isRedPoint) {
		this.isRedPoint = isRedPoint;
	}

	public String getProfiles() {
		return profiles;
	}

	public String getThumPic() {
		return thumPic;
	}

	public String getTitle() {
		return title;
	}
}
