/*
 * Getter-only record of one SKU choice: its name, a numeric goodsSkuId, and the list of GoodsSku
 * entries under it.
 */
package com.rallarex.android.zhiyou.entity;

import java.util.List;

public class GoodNorm {

	private List<GoodsSku> goodsSku;
	private int goodsSkuId;
	private String skuName;

	public List<GoodsSku> getGoodsSku() {
		return goodsSku;
	}

	public int getGoodsSkuId() {
		return goodsSkuId;
	}

	public String getSkuName() {
		return skuName;
	}
}
