/*
 * Adapter for recommended goods that reuses the category cell and lets the whole list be replaced.
 */
package com.rallarex.android.zhiyou.control.shop;

import com.eldetec.android.geek.GeekActivity;
import com.rallarex.android.zhiyou.entity.GoodsList;
import com.rallarex.android.zhiyou.entity.ShopChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐商品的适配器:与分类商品相同的格子,列表可以整个替换(开始时可为null)
 */
public class ShopAdapter extends ShopChildAdapter {

	private final List<ShopChild> goods;

	public ShopAdapter(GeekActivity activity, List<GoodsList> goodsList) {
		// Goes through the private constructor so this class holds the same list it passed to
		// ShopChildAdapter, and changes below reach the parent's data.
		this(activity, new ArrayList<ShopChild>());
		notifyDataSetChanged(goodsList);
	}

	private ShopAdapter(GeekActivity activity, ArrayList<ShopChild> goods) {
		super(activity, goods);
		this.goods = goods;
	}

	public void notifyDataSetChanged(List<GoodsList> goodsList) {
		// Contents are replaced in place; null just leaves the list empty.
		goods.clear();
		if (goodsList != null) {
			goods.addAll(goodsList);
		}
		notifyDataSetChanged();
	}
}
