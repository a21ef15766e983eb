/*
 * Getter-only record of one ordered good, linking goodsId to orderId with its name, price,
 * quantity and thumPic, all held as Strings.
 */
package com.rallarex.android.zhiyou.entity;

public class Good {

	private String goodsId;
	private String name;
	private String orderId;
	private String price;
	private String quantity;
	private String thumPic;

	public String getGoodsId() {
		return goodsId;
	}

	public String getName() {
		return name;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getThumPic() {
		return thumPic;
	}
}
