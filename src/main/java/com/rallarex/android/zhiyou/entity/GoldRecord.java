/*
 * Getter-only record of one gold entry: a text amount and type with a long createTime.
 */
package com.rallarex.android.zhiyou.entity;

public class GoldRecord {

	private String amount;
	private long createTime;
	private String type;

	public String getAmount() {
		return amount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getType() {
		return type;
	}
}
