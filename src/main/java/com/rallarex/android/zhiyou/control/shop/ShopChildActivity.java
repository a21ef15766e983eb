/*
 * Shows the goods of one shop category in a paged grid. The first page loads on create, and later
 * pages load as the grid's load-more listener asks. The category id and title come from the
 * launching intent's "id" and "name" extras. Both loaders send categoryId and pageNum and append
 * into shopChilds, which the adapter shares by reference; pageNum only advances after a page has
 * been added. For category 22 the first load also adds a local "兑换金币" entry before the server
 * items. Tapping that entry opens BuyGoldActivity, while every other item opens ShopDetailActivity
 * with its goods id.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.entity.ShopChild;
import com.rallarex.android.zhiyou.views.GridViewWithHeaderAndFooter;
import com.rallarex.android.zhiyou.views.listener.GridLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShopChildActivity extends BaseActivity  {
	@FindViewById(id = R.id.shop_child_gv)
	private GridViewWithHeaderAndFooter childGv;
	@FindViewById(id = R.id.shop_child_title)
	private TextView nameTv;
	private List<ShopChild> shopChilds;
	private ShopChildAdapter adapter;
	private int categoryId;
	/**
	 * The next page to request, starting at 0.
	 */
	private int pageNum = 0;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_child);
		shopChilds = new ArrayList<>();
		GridLoadMoreListener gridLoadMoreListener = new GridLoadMoreListener(childGv,mInflater,loadMoreCallBack);
		childGv.setOnScrollListener(gridLoadMoreListener);
		initView();
		// Runs after initView so the first request uses the categoryId read from the intent.
		getShopClild();
	}

	private GridLoadMoreListener.LoadMoreCallBack loadMoreCallBack = new GridLoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View footerView) {
			ShopBo.getShopClild(categoryId, pageNum,new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						List<ShopChild> moreList = result.getListObj(ShopChild.class);
						// An empty page shows a toast and leaves pageNum unchanged, so the next
						// scroll asks for the same page again.
						if (moreList != null && moreList.size() > 0) {
							shopChilds.addAll(moreList);
							adapter.notifyDataSetChanged();
							pageNum++;
						}else{
							PrintUtil.toastMakeText("没有更多数据");
						}
					}else {
						result.printErrorMsg();
					}
					// The footer is hidden whether the request succeeded or not.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	private void initView() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		// Falls back to 0 when the extra is missing.
		categoryId = intent.getIntExtra("id", 0);
		nameTv.setText(name);
		// The adapter gets the same list object, so additions made here show after
		// notifyDataSetChanged.
		adapter = new ShopChildAdapter(this, shopChilds);
		childGv.setAdapter(adapter);
		childGv.setOnItemClickListener(itemListener);
	}


	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ShopChild shopChild = shopChilds.get(position);
			// The local entry is recognised by its name, not by a goods id.
			if("兑换金币".equals(shopChild.getName())){
				startActivity(new Intent(mActivity, BuyGoldActivity.class));
			}else{
				String goodsIdStr = shopChild.getGoodsId();
				// The locally added entry never gets a goods id set, so it is caught by the name
				// check above before this parse.
				int goodsId = Integer.parseInt(goodsIdStr);
				Intent intent = new Intent(ShopChildActivity.this,ShopDetailActivity.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
			}
		}
	};

	public void getShopClild(){
		ShopBo.getShopClild(categoryId, pageNum,new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					if(categoryId==22){
						ShopChild s = new ShopChild();
						s.setName("兑换金币");
						s.setMinPrice("1");
						s.setThumPic("drawable://2130903051");
						shopChilds.add(s);
					}
					shopChilds.addAll(result.getListObj(ShopChild.class));
					adapter.notifyDataSetChanged();
					pageNum++;
				}else if ("20003".equals(result.getRetCode()) && categoryId==22) {
					ShopChild s = new ShopChild();
					s.setName("兑换金币");
					s.setMinPrice("1");
					s.setThumPic("drawable://2130903051");
					shopChilds.add(s);
					adapter.notifyDataSetChanged();
					pageNum++;
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
}
