/*
 * Getter-only SKU entry whose canBuy flag, lower and upper limits and price all arrive as Strings;
 * no numeric parsing happens here.
 */
package com.rallarex.android.zhiyou.entity;

public class GoodsSku {

	private String canBuy;
	private String lowerLimit;
	private String price;
	private String upperLimit;

	public String getCanBuy() {
		return canBuy;
	}

	public String getLowerLimit() {
		return lowerLimit;
	}

	public String getPrice() {
		return price;
	}

	public String getUpperLimit() {
		return upperLimit;
	}
}
