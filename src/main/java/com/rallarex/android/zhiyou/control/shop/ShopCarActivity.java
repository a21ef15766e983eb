/*
 * Shows the user's shopping cart as a list where items can be ticked, have their quantity changed,
 * be deleted, or be sent on to the order screen. Everything works off entityList. initData fills
 * it from ShopBo, and the adapter draws each row from it. Row and button listeners change an
 * entity's checked flag or quantity, then call count() or chooseGood() to recompute the total in
 * totalTv. Items whose goods state is "expired" are greyed out, left out of every total and of the
 * exchange, and ignored when deciding whether all items are ticked.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.dialog.GoodNormDialog;
import com.rallarex.android.zhiyou.entity.ShopcartEntity;
import com.rallarex.android.zhiyou.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopCarActivity extends BaseActivity {

	@FindViewById(id = R.id.shop_car_listView)
	private ListView listView;

	@FindViewById(id = R.id.shop_car_delete)
	private View deleteTv;

	@FindViewById(id = R.id.all_cb)
	private CheckBox allCb;

	@FindViewById(id = R.id.exchange)
	private View exchangeTv;

	@FindViewById(id = R.id.total)
	private TextView totalTv;

	@FindViewById(id = R.id.all_layout)
	private View allLayout;

	/**
	 * Shared by the adapter, every listener and count(). initData replaces the list object here.
	 * That still refreshes the screen, because the adapter reads this field on each call rather
	 * than holding its own reference.
	 */
	private List<ShopcartEntity> entityList = new ArrayList<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		allCb.setOnClickListener(clickListener);
		deleteTv.setOnClickListener(clickListener);
		allLayout.setOnClickListener(clickListener);

		exchangeTv.setOnClickListener(clickListener);
		// The adapter is attached before initData runs, so the list shows empty until the first
		// response arrives.
		listView.setAdapter(adapter);
		initData();
	}

	private void initData() {
		ShopBo.getCarList(new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// A fresh list replaces the old one, so any ticks made before the reload are
					// dropped and the total is reset to match.
					entityList = result.getListObj(ShopcartEntity.class);
					adapter.notifyDataSetChanged();
					totalTv.setText("0");
					allCb.setChecked(false);
				} else {
					// A return code of 20003 fails quietly; any other failure shows its error
					// message.
					if (!"20003".equals(result.getRetCode())) {
						result.printErrorMsg();
					}
				}
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	/**
	 * Collects the ids of ticked entries, expired ones included, and sends them to the server in
	 * one request.
	 */
	private void delete() {
		List<String> ids = new ArrayList<>();
		Iterator<ShopcartEntity> iterator = entityList.iterator();
		while (iterator.hasNext()) {
			ShopcartEntity shopcartEntity = iterator.next();
			if (shopcartEntity.isChecked()) {
				ids.add("" + shopcartEntity.getId());
			}
		}
		// With nothing ticked, a toast asks the user to choose items first and no request is sent.
		if (ids == null || ids.size() < 1) {
			PrintUtil.toastMakeText("还没有选中需要删除的商品");
			return;
		}

		ShopBo.deleteShopcart(StringUtil.listToString(ids),
				new NewResultCallBack() {
					@Override
					public void onResultSuccess(int what, Result result) {
						if (result.isSuccess()) {
							// Removes the ticked rows locally instead of reloading. It reads the
							// checked flags as they stand when the response arrives.
							Iterator<ShopcartEntity> iterator = entityList
									.iterator();
							while (iterator.hasNext()) {
								ShopcartEntity shopcartEntity = iterator.next();
								if (shopcartEntity.isChecked()) {
									iterator.remove();
								}
							}
							adapter.notifyDataSetChanged();
							// Every remaining row is unticked, so the total drops to 0 and
							// select-all is cleared to match.
							totalTv.setText("0");
							allCb.setChecked(false);
							PrintUtil.toastMakeText("删除商品成功");
						} else {
							result.printErrorMsg();
						}
					}
				});
	}

	/**
	 * Acts on the select-all box's current state. If it is unchecked, the method checks it, ticks
	 * every non-expired entity and sums quantity × price over them. Expired rows keep whatever
	 * flag they had. If it is checked, the method unchecks it and clears every entity, expired
	 * ones included. For example, rows (2 × 150), (1 × 30) and an expired (5 × 10) give a total of
	 * 330.
	 */
	private void chooseGood() {
		if (!allCb.isChecked()) {
			int total = 0;
			allCb.setChecked(true);
			Iterator<ShopcartEntity> iterator = entityList.iterator();
			while (iterator.hasNext()) {
				ShopcartEntity shopcartEntity = iterator.next();
				String goodsState = shopcartEntity.getGoodsState();
				if ("expired".equals(goodsState)) {
					continue;
				}
				shopcartEntity.setChecked(true);
				int quantity = shopcartEntity.getQuantity();
				int price = shopcartEntity.getPrice();
				int sigleTotal = quantity * price;
				total += sigleTotal;
			}
			totalTv.setText("" + total);
		} else {
			allCb.setChecked(false);
			Iterator<ShopcartEntity> iterator = entityList.iterator();
			while (iterator.hasNext()) {
				ShopcartEntity shopcartEntity = iterator.next();
				shopcartEntity.setChecked(false);
			}
			totalTv.setText("0");
		}
		// Redraws so each row's check box shows the flag just set on its entity.
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_car_delete:
				delete();
				break;

			case R.id.all_cb:
				// the checkbox has already toggled itself, so it falls through and toggles twice
				chooseGood();
			// Tapping the surrounding layout leaves the box untouched, so a single call flips it.
			// When the box itself is tapped and ends up checked, the first call sees it checked
			// and clears everything. The second call then sees it unchecked and selects all
			// non-expired rows.
			case R.id.all_layout:
				chooseGood();
				break;

			// Only ticked, non-expired items go to the order screen, serialised to JSON under
			// "data" together with a "state" extra of "y".
			case R.id.exchange:
				List<ShopcartEntity> checkedEntityList = new ArrayList<>();
				Iterator<ShopcartEntity> iterator = entityList.iterator();
				while (iterator.hasNext()) {
					ShopcartEntity shopcartEntity = iterator.next();
					String goodsState = shopcartEntity.getGoodsState();
					if (!"expired".equals(goodsState) && shopcartEntity.isChecked()) {
						checkedEntityList.add(shopcartEntity);
					}
				}
				// With no eligible items, a toast is shown and no screen opens.
				if (checkedEntityList == null || checkedEntityList.size() < 1) {
					PrintUtil.toastMakeText("还没有选中可以支付的商品");
					break;
				}
				Intent intent = new Intent(mActivity, OkOrderActivity.class);
				intent.putExtra("data", JSONUtil.toString(checkedEntityList));
				intent.putExtra("state", "y");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Draws one cart row per entity, reading entityList on every call so notifyDataSetChanged is
	 * enough after a reload or an in-place change.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {
			return entityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new view gets a ViewHolder, which also binds the row's listeners once. A recycled
			// view reuses its holder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_shopcart, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ShopcartEntity shopcartEntity = entityList.get(position);
			// The listeners bound in ViewHolder find their entity through this tag. Resetting it
			// on every bind keeps a recycled view pointing at the row it now shows.
			viewHolder.checkBox.setTag(Integer.valueOf(position));
			if (shopcartEntity.isChecked()) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			GeekBitmap.display(viewHolder.pictureIv,
					shopcartEntity.getThumPic());
			viewHolder.nameTv.setText(shopcartEntity.getName());
			viewHolder.skuTv.setText(shopcartEntity.getSku());
			int quantity = shopcartEntity.getQuantity();
			int price = shopcartEntity.getPrice();
			// The row shows the line total, e.g. quantity 3 at price 40 shows 120.
			int total = quantity * price;

			String goodsState = shopcartEntity.getGoodsState();
			// A deleted item gets a grey name, an explanation, hidden quantity controls and its
			// price in the grey view instead of the normal one.
			if ("expired".equals(goodsState)) {
				viewHolder.nameTv.setTextColor(Color.parseColor("#999999"));
				viewHolder.explainTv.setText("商品已被删除");
				viewHolder.explainTv.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the row's layout the same size as live rows.
				viewHolder.numberLayout.setVisibility(View.INVISIBLE);

				viewHolder.diamondGrayTv.setText("" + total);
				viewHolder.diamondGrayTv.setVisibility(View.VISIBLE);
				viewHolder.diamondTv.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.nameTv.setTextColor(Color.parseColor("#333333"));

				viewHolder.diamondTv.setText("" + total);
				viewHolder.diamondGrayTv.setVisibility(View.INVISIBLE);
				viewHolder.diamondTv.setVisibility(View.VISIBLE);
				viewHolder.numberLayout.setVisibility(View.VISIBLE);
				viewHolder.numberTv.setText("" + quantity);

				String goodsSkuState = shopcartEntity.getGoodsSkuState();
				// A changed spec shows a tappable explanation; the explainTv listener opens the
				// spec dialog for it.
				if ("expired".equals(goodsSkuState)) {
					viewHolder.explainTv.setVisibility(View.VISIBLE);
					viewHolder.explainTv.setText("规格被修改，点击查看详情");
				} else {
					viewHolder.explainTv.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		// Caches a row's views and attaches its click handlers once per inflated view. Each
		// handler resolves its entity from the check box tag at click time.
		class ViewHolder {
			CheckBox checkBox;
			ImageView pictureIv;
			TextView nameTv;
			TextView skuTv;
			TextView diamondTv;
			TextView diamondGrayTv;

			View numberLayout;
			TextView numberTv;
			View minusTv;
			View addTv;

			TextView explainTv;

			public ViewHolder(View convertView) {
				checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				pictureIv = (ImageView) convertView.findViewById(R.id.picture);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				skuTv = (TextView) convertView.findViewById(R.id.sku);
				diamondTv = (TextView) convertView.findViewById(R.id.diamond);
				diamondGrayTv = (TextView) convertView.findViewById(R.id.diamond_gray);

				numberLayout = convertView.findViewById(R.id.number_layout);
				numberTv = (TextView) convertView.findViewById(R.id.number);
				minusTv = convertView.findViewById(R.id.minus);
				addTv = convertView.findViewById(R.id.add);

				explainTv = (TextView) convertView.findViewById(R.id.explain);

				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) checkBox.getTag();
						ShopcartEntity shopcartEntity = entityList
								.get(position);
						// The box has already toggled itself when this runs, so its new state
						// decides. Ticking the last open non-expired row checks select-all, and
						// unticking any row clears it.
						if (checkBox.isChecked()) {
							shopcartEntity.setChecked(true);
							if (isAllChecked()) {
								allCb.setChecked(true);
							}
						} else {
							if (allCb.isChecked()) {
								allCb.setChecked(false);
							}
							shopcartEntity.setChecked(false);
						}
						count();
					}
				});

				minusTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) checkBox.getTag();
						ShopcartEntity shopcartEntity = entityList
								.get(position);
						int quantity = shopcartEntity.getQuantity();
						// Quantity never drops below 1; at 1 the tap only recomputes the total.
						if (quantity > 1) {
							quantity--;
							shopcartEntity.setQuantity(quantity);
							// Redraws so the row's quantity and line total show the new value.
							adapter.notifyDataSetChanged();
						}
						count();
					}
				});

				addTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) checkBox.getTag();
						ShopcartEntity shopcartEntity = entityList
								.get(position);
						int quantity = shopcartEntity.getQuantity();
						quantity++;
						// Only the in-memory entity changes here; the redraw and count() bring the
						// row and the total up to date.
						shopcartEntity.setQuantity(quantity);
						adapter.notifyDataSetChanged();
						count();
					}
				});

				explainTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) checkBox.getTag();
						ShopcartEntity shopcartEntity = entityList
								.get(position);
						String goodsState = shopcartEntity.getGoodsState();
						String goodsSkuState = shopcartEntity.getGoodsSkuState();
						final int goodsId = shopcartEntity.getGoodsId();
						final int id = shopcartEntity.getId();
						// A tap on a deleted item's explanation does nothing.
						if ("expired".equals(goodsState)) {
							return;
						}
						// Opens the spec dialog for this goods item. The chosen spec and quantity
						// are sent as an update to this cart entry.
						if ("expired".equals(goodsSkuState)) {
							GoodNormDialog goodNormDialog = new GoodNormDialog(mActivity, goodsId);
							goodNormDialog.setThumIv(shopcartEntity.getThumPic());
							goodNormDialog.setConfirmListener(new GoodNormDialog.ConfirmListener() {
								@Override
								public void changeSku(int goodsSkuId, int quantity) {
									ShopBo.updateShopcart(goodsId, goodsSkuId, quantity, id, new NewResultCallBack() {
										@Override
										public void onResultSuccess(int what, Result result) {
											if (result.isSuccess()) {
												PrintUtil.toastMakeText("更新成功");
												// On success the whole cart reloads through
												// initData, which also resets the total and
												// select-all.
												initData();
											} else {
												result.printErrorMsg();
											}
										}
									});
								}
							});
							goodNormDialog.show();
						}

					}
				});
			}
		}
	};

	/**
	 * Sums quantity × price over ticked, non-expired entities and writes it to totalTv. For
	 * example, ticked rows (2 × 150) and (1 × 30) give 330, and an expired ticked row adds
	 * nothing.
	 */
	private void count() {
		int total = 0;
		Iterator<ShopcartEntity> iterator = entityList.iterator();
		while (iterator.hasNext()) {
			ShopcartEntity shopcartEntity = iterator.next();
			String goodsState = shopcartEntity.getGoodsState();
			if (shopcartEntity.isChecked() && !"expired".equals(goodsState)) {
				int quantity = shopcartEntity.getQuantity();
				int price = shopcartEntity.getPrice();
				int sigleTotal = quantity * price;
				total += sigleTotal;
			}
		}
		totalTv.setText("" + total);
	}

	/**
	 * True when every non-expired entity is ticked. An empty list, or one holding only expired
	 * items, also returns true.
	 */
	private boolean isAllChecked() {
		boolean isAllChecked = true;
		Iterator<ShopcartEntity> iterator = entityList.iterator();
		while (iterator.hasNext()) {
			ShopcartEntity shopcartEntity = iterator.next();
			String goodsState = shopcartEntity.getGoodsState();
			if (!shopcartEntity.isChecked() && !"expired".equals(goodsState)) {
				isAllChecked = false;
			}
		}
		return isAllChecked;
	}
}
