/*
 * One shopping cart line: ids, price and quantity are ints, the two state fields, name, sku and
 * thumPic are text, and checked is a settable flag.
 */
package com.rallarex.android.zhiyou.entity;

public class ShopcartEntity {

	private int goodsId;
	private String goodsSkuState;
	private String goodsState;
	private int id;
	private String name;
	private int price;
	/**
	 * With its setter, quantity is one of the three int fields that can change after creation,
	 * along with goodsId and goodsSkuId.
	 */
	private int quantity;
	private String sku;
	private String thumPic;
	/**
	 * Defaults to false until setChecked is called.
	 */
	private boolean checked;
	/**
	 * goodsSkuId can be set but has no getter in this class.
	 */
	private int goodsSkuId;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsSkuState() {
		return goodsSkuState;
	}

	public String getGoodsState() {
		return goodsState;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getSku() {
		return sku;
	}

	public String getThumPic() {
		return thumPic;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setGoodsSkuId(int goodsSkuId) {
		this.goodsSkuId = goodsSkuId;
	}
}
