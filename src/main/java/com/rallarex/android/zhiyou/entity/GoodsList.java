/*
 * Adds only an id to the fields and getters inherited from ShopChild.
 */
package com.rallarex.android.zhiyou.entity;

/**
 * 首页推荐的商品:与分类商品相同的格子,以id标识
 */
public class GoodsList extends ShopChild {

	private String id;

	public String getId() {
		return id;
	}
}
