/*
 * Getter-only record of one diamond entry: amount, role, source, type and both user names are
 * text, and nothing in the class assigns them.
 */
package com.rallarex.android.zhiyou.entity;

public class DiamondRecord {

	private String amount;
	/**
	 * A long here, not a String as in Comment, so callers get a numeric time value.
	 */
	private long createTime;
	private String gratuityUserName;
	private String role;
	private String source;
	private String type;
	private String userName;

	public String getAmount() {
		return amount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getGratuityUserName() {
		return gratuityUserName;
	}

	public String getRole() {
		return role;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	public String getUserName() {
		return userName;
	}
}
