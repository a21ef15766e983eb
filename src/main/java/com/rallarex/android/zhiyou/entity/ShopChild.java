/*
 * Goods cell data: goodsId, name, a min and max price and thumPic, all Strings. Name, minPrice and
 * thumPic have setters, while goodsId and maxPrice can only be read; GoodsList extends it with an
 * id.
 */
package com.rallarex.android.zhiyou.entity;

public class ShopChild {

	private String goodsId;
	private String maxPrice;
	private String minPrice;
	private String name;
	private String thumPic;

	public String getGoodsId() {
		return goodsId;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumPic() {
		return thumPic;
	}

	public void setThumPic(String thumPic) {
		this.thumPic = thumPic;
	}
}
