/*
 * Shows the user's diamond balance and a paged list of diamond records. Each onResume resets
 * pageNum to 0, reloads the first page in place of the list and refreshes the balance. Scrolling
 * to the end triggers LoadMoreListener, which calls loadMore to append the next page. The
 * refreshing flag makes loadMore skip its request while a first-page reload is still pending, and
 * pageNum is shared between both loaders.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.DiamondWayDialog;
import com.rallarex.android.zhiyou.entity.DiamondRecord;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.entity.LoadMoreListener.LoadMoreCallBack;

import java.util.ArrayList;
import java.util.List;

public class MyDiamondActivity extends BaseActivity{
	
	/** 职钻余额 */
	@FindViewById(id = R.id.gold)
	private TextView goldTv;

	/** 充值 */
	@FindViewById(id = R.id.recharge)
	private View rechargeBtn;

	@FindViewById(id = R.id.way)
	private View wayTv;

	/** 详细 */
	@FindViewById(id = R.id.listview)
	private ListView listView;
	
	/**
	 * Next page to request: reset to 0 in onResume, set to 1 after the first page loads, and
	 * incremented after each non-empty append.
	 */
	private int pageNum = 0;
	/** True while the first-page request started by onResume is pending. */
	private boolean refreshing;
	/**
	 * The first-page load replaces this list and loadMore appends to it; the adapter reads it
	 * directly.
	 */
	private List<DiamondRecord> dataList;
	private DiamondWayDialog diamondWayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_diamond);
		diamondWayDialog = new DiamondWayDialog(mActivity);
		rechargeBtn.setOnClickListener(clickListener);
		wayTv.setOnClickListener(clickListener);


		dataList = new ArrayList<DiamondRecord>();
		listView.setAdapter(adapter);
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack );
		listView.setOnScrollListener(loadMoreListener);

	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.way:
				diamondWayDialog.show();
				break;

			case R.id.recharge:
				// The activity's own intent is retargeted to RechargeActivity, so the extras this
				// screen was started with are passed along.
				Intent intent = MyDiamondActivity.this.getIntent();
				intent.setClass(mActivity, RechargeActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_experience, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder =  (ViewHolder) convertView.getTag();
			}
			// The connector line above a row is hidden only for the first row.
			viewHolder.topLineV.setVisibility(position == 0? View.INVISIBLE : View.VISIBLE);
			DiamondRecord diamondRecord = dataList.get(position);
			String type = diamondRecord.getType();
			String source = diamondRecord.getSource();
			// The title comes from source. For "reward", type "income" means the gift was
			// received, and anything else means it was given. "drawtask" picks its text by role. A
			// source not listed here leaves the title view's existing text unchanged.
			if ("publishtask".equals(source)) {
				viewHolder.titleTv.setText("发布任务");
			}else if("reward".equals(source)){
				if ("income".equals(type)) {
					viewHolder.titleTv.setText("被" + diamondRecord.getGratuityUserName() + "打赏");
				}else {
					viewHolder.titleTv.setText("我打赏" + diamondRecord.getUserName());
				}
			}else if("drawtask".equals(source)){
				if ("user".equals(diamondRecord.getRole())) {
					viewHolder.titleTv.setText("领取佣兵任务奖励");
				}else if("guild".equals(diamondRecord.getRole())){
					viewHolder.titleTv.setText("领取公会任务奖励");
				}
			}else if("pubarbtask".equals(source)){
				viewHolder.titleTv.setText("仲裁成功");
			}else if("exearbtask".equals(source)){
				viewHolder.titleTv.setText("仲裁成功");
			}else if("grant".equals(source)){
				viewHolder.titleTv.setText("公会发放");
			}else if("shoppingexpend".equals(source)){
				viewHolder.titleTv.setText("宝藏购买商品");
			}else if("shoppingincome".equals(source)){
				viewHolder.titleTv.setText("宝藏商品退货成功");
			}else if("exchange".equals(source)){
				// A literal "0" follows the amount, so an amount of 5 reads "兑换金币50个".
				viewHolder.titleTv.setText("兑换金币" + diamondRecord.getAmount() + "0个");
			}else if("commend".equals(source)){
				viewHolder.titleTv.setText("公会表彰");
			}else if("recharge".equals(source)){
				viewHolder.titleTv.setText("充值");
			}else if("apparbitration".equals(source)){
				viewHolder.titleTv.setText("扣除仲裁保证金");
			}else if("retarbitration".equals(source)){
				viewHolder.titleTv.setText("仲裁结束");
			}else if("terminationtask".equals(source)){
				viewHolder.titleTv.setText("取消任务成功");
			}else if("admingrant".equals(source)){
				viewHolder.titleTv.setText("平台发放");
			} else if ("rejectcomplete".equals(source)) {
				viewHolder.titleTv.setText("24小时未仲裁，返回职钻");
			}
			String time = TimeUtil.getDateToString(diamondRecord.getCreateTime(), "yyyy/MM/dd HH:mm:ss");
			viewHolder.timeTv.setText(time);

			// Only type "income" gets "+"; every other type gets "-", so an amount of 20 spent
			// shows "-20".
			viewHolder.experienceTv.setText("income".equals(type) ? "+"+diamondRecord.getAmount() : "-"+diamondRecord.getAmount());
			return convertView;
		}

		class ViewHolder {
			View topLineV;
			TextView titleTv;
			TextView timeTv;
			TextView experienceTv;
			
			public ViewHolder(View convertView) {
				topLineV = convertView.findViewById(R.id.top_line);
				titleTv = (TextView) convertView.findViewById(R.id.title);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				experienceTv = (TextView) convertView.findViewById(R.id.experience);
			}
			
		}
	};

	private LoadMoreCallBack loadMoreCallBack = new LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			// While the first-page reload is pending, the footer is hidden and nothing is
			// requested, so a page cannot be appended to a list that is about to be replaced.
			if (refreshing) {
				if (footerView != null) {
					footerView.setVisibility(View.GONE);
				}
				return;
			}
			UserBo.diamondRecord(pageNum, new NewResultCallBack() {
				
				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						List<DiamondRecord> moreList = result.getListObj(DiamondRecord.class);
						if (moreList != null && moreList.size() > 0) {
							dataList.addAll(moreList);
							adapter.notifyDataSetChanged();
							pageNum ++;
						} else {
							PrintUtil.toastMakeText("没有更多数据");
						}
					} else {
						result.printErrorMsg();
					}
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});			
		}
	};
	
	private void diamondRecord() {
		// Set before the request and cleared on any reply, success or failure.
		refreshing = true;
		UserBo.diamondRecord(pageNum, new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				refreshing = false;
				if (result.isSuccess()) {
					dataList = result.getListObj(DiamondRecord.class);
					adapter.notifyDataSetChanged();
					// One page is now loaded, so the next loadMore requests page 1.
					pageNum = 1;
				}else {
					result.printErrorMsg();
				}
			}
		});
	}
	
	private void getBalance(){
		UserBo.getDiamondBalance(new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// The balance text is taken directly from the result data.
					goldTv.setText(result.getData());
				}else {
					result.printErrorMsg();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting before diamondRecord makes every return to this screen, such as after
		// recharging, reload from the first page.
		pageNum = 0;
		diamondRecord();
		getBalance();
	}
	
}
