/*
 * Lists the user's orders, filtered by the checked tab of a radio group, and lets the user act on
 * each order from the buttons in its row. Checking a tab sets orderState and calls orderList,
 * which clears the list, requests page 0 and sets pageNum to 1 on success. Scrolling to the end
 * makes loadMoreCallBack request page pageNum and append the result. A row button stores the row
 * index in currentPosition, which the cancel, confirm and pay dialogs later read to call
 * orderUpdate or orderPay. After a successful cancel, receipt confirmation or payment, the code
 * checks another tab, and that tab change triggers the reload.
 */
package com.rallarex.android.zhiyou.control.user.center.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.control.user.center.set.CreateBuyPasswordActivity;
import com.rallarex.android.zhiyou.dialog.CancelOrderDialog;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Good;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult for the detail and comment screens; the
	 * return screen uses the literal 2.
	 */
	private final static int TO_ORDER_DETAIL = 50;
	private final static int TO_ORDER_COMMENT = 51;

	@FindViewById(id = R.id.listview)
	private ListView listView;
	@FindViewById(id = R.id.option)
	private RadioGroup optionRg;

	/**
	 * Positions in this list are the indices held in currentPosition and in the row button tags.
	 */
	private List<Order> dataList;
	// 当前请求第几页
	private int pageNum = 0;
	/**
	 * Server filter used by both orderList and loadMore; null requests every order (the first
	 * tab), otherwise it holds one of the state strings set in onCheckedChangeListener.
	 */
	private String orderState;
	private WaitDialog waitDialog;
	private ConfirmDialog confirmDialog;
	private CheckPayDialog checkPayDialog;
	private NoEnoughDiamondDialog noEnoughDiamondDialog;
	private CancelOrderDialog cancelOrderDialog;
	// 对话框当前选中操作子项
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_order);

		// 确认订单对话框
		confirmDialog = new ConfirmDialog(mActivity);
		// Only the "CONFIRM_ORDER" type acts: it moves the order at currentPosition to
		// "toevaluate", and other types are ignored here.
		confirmDialog
				.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
					@Override
					public void click(String type) {

						// 确认订单
						if ("CONFIRM_ORDER".equals(type)) {
							orderUpdate(currentPosition, "toevaluate");
						}
					}
				});
		// 确认付款
		checkPayDialog = new CheckPayDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		// 钻石不足对话框
		noEnoughDiamondDialog = new NoEnoughDiamondDialog(mActivity);
		// 取消订单
		cancelOrderDialog = new CancelOrderDialog(mActivity);
		// Submitting cancels the order whose row button last set currentPosition.
		cancelOrderDialog.setSubmitOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderUpdate(currentPosition, "cancle");
			}
		});

		dataList = new ArrayList<Order>();

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		// Scrolling to the end triggers loadMoreCallBack, which appends the next page for the
		// current tab.
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView,
				mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);

		// Submitting the pay dialog runs orderPay for the order at currentPosition, using the
		// password typed into the dialog.
		checkPayDialog.setSubmitOnClickListener(onClickListener);
		optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	protected void onStart() {

		super.onStart();

		RadioButton rb = (RadioButton) optionRg.getChildAt(0);

		// On first start orderState is null and the first tab is unchecked, so checking it fires
		// onCheckedChangeListener, which does the loading. On later starts, or when the first tab
		// is already checked, the current tab is reloaded directly.
		if (TextUtils.isEmpty(orderState) && !rb.isChecked()) {

			rb.setChecked(true);

		} else {

			orderList();
		}
	}

	/**
	 * 我的订单
	 */
	private void orderList() {

		waitDialog.show();

		// Clearing and notifying before the request empties the screen at once, so rows from the
		// previous tab do not stay visible while the request runs.
		dataList.clear();
		adapter.notifyDataSetChanged();
		// Paging restarts here: page 0 is requested and, on success, pageNum becomes 1, so the
		// next loadMore asks for page 1.
		pageNum = 0;

		OrderBo.orderList(pageNum, orderState, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// 请求成功
					pageNum++;
					dataList = result.getListObj(Order.class);
					adapter.notifyDataSetChanged();
				} else {
					// 请求失败
					result.printErrorMsg();
				}

				// The wait dialog is dismissed after both success and failure.
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * 更新订单 1、取消订单 2、确认收货，到评价
	 * 
	 * @param position
	 * @param orderState
	 */
	private void orderUpdate(final int position, final String orderState) {

		// The orderState parameter is the new state to set on this order; it shadows the tab
		// filter field of the same name.
		String orderId = dataList.get(position).getOrderId();

		OrderBo.orderUpdate(orderId, orderState, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {

					if ("cancle".equals(orderState)) {
						PrintUtil.toastMakeText("取消成功");

						// Index 5 is mapped to "cancle" by the else branch of
						// onCheckedChangeListener, so checking it switches the filter and reloads
						// through that listener.
						RadioButton rb = (RadioButton) optionRg.getChildAt(5);
						// 显示已取消
						rb.setChecked(true);

						cancelOrderDialog.dismiss();
					} else {
						PrintUtil.toastMakeText("确认收货成功");

						// Index 4 is the "toevaluate" tab, the state this order was just moved to.
						RadioButton rb = (RadioButton) optionRg.getChildAt(4);
						// 显示待评价
						rb.setChecked(true);
					}

				} else {
					// 失败
					result.printErrorMsg();
				}
			}
		});
	}

	/**
	 * 删除订单
	 * 
	 * @param position
	 */
	private void orderDelete(final int position) {

		String orderId = dataList.get(position).getOrderId();

		OrderBo.orderDelete(orderId, new NewResultCallBack() {
			@Override
			public void onResultSuccess(int what, Result result) {

				if (result.isSuccess()) {
					// 删除成功
					PrintUtil.toastMakeText("订单已删除");
					// The list is reloaded from page 0 so the server pages line up with pageNum
					// again.
					orderList();

				} else {
					// 删除失败
					result.printErrorMsg();
				}
			}
		});
	}

	/**
	 * 订单支付
	 */
	private void orderPay() {

		// currentPosition was set by the row button click that opened checkPayDialog.
		Order order = dataList.get(currentPosition);
		String orderId = order.getOrderId();
		String payState = order.getPayState();

		waitDialog.show();
		// The order's payState is sent along with the typed password and the order id.
		OrderBo.orderPay(checkPayDialog.getPassword(), orderId, payState,
				new NewResultCallBack() {
					@Override
					public void onResultSuccess(int what, Result result) {

						// Dismissed before branching, so the wait dialog closes whatever the
						// result code.
						waitDialog.dismiss();

						// On success the tab at index 2 ("waitdispatch") is checked, which reloads
						// the list through onCheckedChangeListener.
						if (result.isSuccess()) {
							// 支付成功
							PrintUtil.toastMakeText("支付成功");
							((RadioButton) optionRg.getChildAt(2)).setChecked(true);

						} else if ("40014".equals(result.getRetCode())) {// 要去创建购买密码

							// Ret code "40014" opens CreateBuyPasswordActivity and "40011" shows
							// noEnoughDiamondDialog; any other failure only prints the error.
							startActivity(new Intent(mActivity, CreateBuyPasswordActivity.class));

						} else if ("40011".equals(result.getRetCode())) {// 钻石不足

							noEnoughDiamondDialog.show();

						} else {

							// 支付失败
							result.printErrorMsg();
						}

						// The pay dialog closes after every outcome, including the two redirects
						// above.
						checkPayDialog.dismiss();
					}
				});
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_order, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Order order = dataList.get(position);

			// The row index is stored on button1 only. The holder's click listener reads it from
			// button1 for both buttons, and resetting it on each bind keeps a recycled row
			// pointing at the order it now shows.
			viewHolder.button1.setTag(position);
			viewHolder.dateTv.setText(TimeUtil.getDateToString(
					order.getCreateTime(), "yyyy/MM/dd HH:mm"));
			// For example, quantity 3 and totalFee "59.00" display as "共 3 件商品 合计：59.00".
			viewHolder.totalTv.setText("共 " + order.getQuantity() + " 件商品 合计："
					+ order.getTotalFee());
			// The goods arrive as a JSON string on the order and are parsed again on every bind.
			List<Good> goodList = JSONUtil.getListObj(order.getOrderGoodsList(), Good.class);

			// A recycled row still holds the previous order's goods views, so they are removed
			// before this order's goods are added.
			viewHolder.goodLayout.removeAllViews();

			int count = goodList.size();
			for (int i = 0; i < count; i++) {

				Good good = goodList.get(i);

				// Each good is preceded by a white spacer Window.toPx(10.0F) high, so a row with 2
				// goods gets 4 children: spacer, good, spacer, good.
				View line = new View(mActivity);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(10.0F));

				line.setBackgroundColor(Color.parseColor("#ffffff"));
				line.setLayoutParams(params);
				viewHolder.goodLayout.addView(line);

				View v = mInflater.inflate(R.layout.view_good, null);

				TextView nameTv, quantityTv, priceTv;
				ImageView photoIv;

				nameTv = (TextView) v.findViewById(R.id.name);
				photoIv = (ImageView) v.findViewById(R.id.photo);
				quantityTv = (TextView) v.findViewById(R.id.good_quantity);
				priceTv = (TextView) v.findViewById(R.id.good_price);

				nameTv.setText(good.getName());
				quantityTv.setText("x " + good.getQuantity());
				priceTv.setText(good.getPrice());
				GeekBitmap.display(photoIv, good.getThumPic());

				viewHolder.goodLayout.addView(v);
			}

			// Reset to visible because a recycled row may have been hidden by a state that shows
			// no buttons.
			viewHolder.buttonLayout.setVisibility(View.VISIBLE);

			// onClickListener compares the labels set here to choose an action, so a label changed
			// here must also be changed there.
			if ("unpaid".equals(order.getOrderState())) {// 待付款

				viewHolder.button1.setText("取消订单");
				viewHolder.button2.setText("付款");
				viewHolder.stateTv.setText("等待买家付款");

			} else if ("waitdispatch".equals(order.getOrderState())) {

				viewHolder.buttonLayout.setVisibility(View.GONE);
				viewHolder.stateTv.setText("待发货");

			} else if ("receiptgoods".equals(order.getOrderState())) {// 待收货

				viewHolder.button1.setText("查看物流");
				viewHolder.button2.setText("确认收货");
				viewHolder.stateTv.setText("待收货");

			} else if ("toevaluate".equals(order.getOrderState())) {

				// Only canReturn equal to "y" offers a return; any other value, null included,
				// offers deletion instead.
				if ("y".equals(order.getCanReturn())) {
					// 可以申请退货
					viewHolder.button1.setText("申请退货");
				} else {
					// 不可以申请退货
					viewHolder.button1.setText("删除订单");
				}
				viewHolder.button2.setText("评价");
				viewHolder.stateTv.setText("待评价");

			} else {
				viewHolder.buttonLayout.setVisibility(View.GONE);

				if ("returngoods".equals(order.getOrderState())) {// 待退货

					viewHolder.stateTv.setText("待退货");

				} else if ("applyreturn".equals(order.getOrderState())) {// 已申请退货

					viewHolder.stateTv.setText("已申请退货");

				} else if ("finishreturn".equals(order.getOrderState())) {// 退货成功

					viewHolder.stateTv.setText("退货成功");

				} else if ("refusedreturn".equals(order.getOrderState())) {// 退货关闭

					viewHolder.stateTv.setText("退货关闭");

				} else if ("cancle".equals(order.getOrderState())) {// 已取消

					viewHolder.stateTv.setText("已取消");

				} else {
					// Any state not listed above, null included, is shown as completed.
					viewHolder.stateTv.setText("已完成");
				}
			}

			return convertView;
		}

		// Holds a row's views plus one click listener, attached to both buttons when the holder is
		// created.
		class ViewHolder {

			TextView dateTv, totalTv, button1, button2, stateTv;
			LinearLayout goodLayout, buttonLayout;

			public ViewHolder(View convertView) {
				dateTv = (TextView) convertView.findViewById(R.id.date);
				totalTv = (TextView) convertView.findViewById(R.id.total);
				goodLayout = (LinearLayout) convertView
						.findViewById(R.id.good_layout);
				button1 = (TextView) convertView.findViewById(R.id.button1);
				button2 = (TextView) convertView.findViewById(R.id.button2);
				buttonLayout = (LinearLayout) convertView
						.findViewById(R.id.button_layout);
				stateTv = (TextView) convertView.findViewById(R.id.state);
				button1.setOnClickListener(onClickListener);
				button2.setOnClickListener(onClickListener);
			}

			private View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both buttons take the index from button1, the only view that getView tags.
					currentPosition = (Integer) button1.getTag();

					switch (v.getId()) {
					case R.id.button1:

						// Any button1 label not matched earlier is "申请退货", which opens the return page.
						if ("取消订单".equals(button1.getText().toString())) {
							cancelOrderDialog.show();
						} else if ("删除订单".equals(button1.getText().toString())) {
							orderDelete(currentPosition);
						} else if ("查看物流".equals(button1.getText().toString())) {
							Intent intent = new Intent(mActivity,
									LogisticsActivity.class);
							intent.putExtra("ID",dataList.get(currentPosition)
									.getOrderId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(mActivity,
									BackOrderActivity.class);
							intent.putExtra("ID", dataList.get(currentPosition)
									.getOrderId());
							startActivityForResult(intent, 2);
						}
						break;

					case R.id.button2:
						// Any button2 label other than 确认收货 and 付款 falls to the comment branch,
						// which opens AddCommentActivity with the order's goods serialized back to
						// JSON.
						if ("确认收货".equals(button2.getText().toString())) {
							// 显示确认订单对话框
							confirmDialog.setConfirmOrder();
							confirmDialog.show();
						} else if ("付款".equals(button2.getText().toString())) {
							// 确认付款
							checkPayDialog.show();
						} else {
							// 订单评价
							List<Good> goodList = JSONUtil.getListObj(
									dataList.get(currentPosition)
											.getOrderGoodsList(), Good.class);
							Intent intent = new Intent(mActivity,
									AddCommentActivity.class);
							intent.putExtra("LIST", JSONUtil.toString(goodList));
							startActivityForResult(intent, TO_ORDER_COMMENT);
						}
						break;
					}
				}
			};
		}
	};

	/**
	 * 加载更多数据
	 */
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {

			// The filter is captured when the request starts. If the user switches tabs before the
			// answer arrives, the result is dropped, so orders from the old tab are not appended
			// to the new list. TextUtils.equals treats two nulls as equal, so the all-orders tab
			// still matches.
			final String requestState = orderState;
			OrderBo.orderList(pageNum, orderState, new NewResultCallBack() {
				@Override
				public void onResultSuccess(int what, Result result) {

					if (!TextUtils.equals(requestState, orderState)) {
						// 已切换标签，丢弃旧状态的数据
					} else if (result.isSuccess()) {
						// 请求到数据
						List<Order> moreList = result.getListObj(Order.class);
						// Only a non-empty page advances pageNum; an empty or null page leaves it
						// unchanged, so the next scroll asks for the same page again.
						if (moreList != null && moreList.size() > 0) {
							dataList.addAll(moreList);
							pageNum++;
							adapter.notifyDataSetChanged();
						} else {
							PrintUtil.toastMakeText("没有更多数据");
						}
					} else {
						// 请求失败
						result.printErrorMsg();
					}

					// The footer is hidden after every outcome, including a dropped result from an
					// old tab.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Tabs are matched by child index: index 0 clears the filter, and any checked child
			// past index 4 maps to "cancle".
			if (group.getChildAt(0).getId() == checkedId) {
				orderState = null;
			} else if (group.getChildAt(1).getId() == checkedId) {
				orderState = "unpaid";
			} else if (group.getChildAt(2).getId() == checkedId) {
				orderState = "waitdispatch";
			} else if (group.getChildAt(3).getId() == checkedId) {
				orderState = "receiptgoods";// 待收货
			} else if (group.getChildAt(4).getId() == checkedId) {
				// 待评价
				orderState = "toevaluate";
			} else {
				// 已取消
				orderState = "cancle";
			}

			// Every check change reloads from page 0, including tabs checked from code after a
			// cancel, confirmation or payment.
			orderList();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 确认付款
			orderPay();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(mActivity, OrderDetailActivity.class);
			// Unlike the row buttons, the item click uses the clicked position directly.
			intent.putExtra("ID", dataList.get(position).getOrderId());
			startActivityForResult(intent, TO_ORDER_DETAIL);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads, and the request code is not checked, so the detail, return and
		// comment screens all lead to the same reload from page 0.
		if (resultCode == RESULT_OK) {
			orderList();
		}
	}

}
