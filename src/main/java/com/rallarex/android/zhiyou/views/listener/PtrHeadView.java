/*
 * Pull-to-refresh header that updates its title text as the refresh gesture moves through its
 * stages. setUp gives the host frame a tension indicator. The PtrUIHandler callbacks set the text
 * for each stage: pull to refresh, release to refresh, refreshing, and refresh complete.
 */
package com.rallarex.android.zhiyou.views.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarex.android.zhiyou.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

public class PtrHeadView extends RelativeLayout implements PtrUIHandler {

	private LayoutInflater mInflater;
	private View headView;
	private ProgressBar progressBar;
	private PtrFrameLayout mPtrFrameLayout;
	private PtrTensionIndicator mPtrTensionIndicator;
	private TextView titleTv;

	public PtrHeadView(Context context) {
		super(context);
		initView(context);
	}

	public PtrHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PtrHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		headView = mInflater.inflate(R.layout.view_head_ptr, this);
		progressBar = (ProgressBar) headView.findViewById(R.id.progress_bar);
		titleTv = (TextView) headView.findViewById(R.id.title);
	}

	public void setUp(PtrFrameLayout ptrFrameLayout) {
		this.mPtrFrameLayout = ptrFrameLayout;
		// A new indicator is created on each call and replaces the frame's current one.
		this.mPtrTensionIndicator = new PtrTensionIndicator();
		this.mPtrFrameLayout.setPtrIndicator(mPtrTensionIndicator);
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {

		// Resetting restores the initial pull-to-refresh prompt so the next gesture starts from
		// it.
		resetView();
	}

	private void resetView() {
		titleTv.setText("下拉可以刷新");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		titleTv.setText("下拉可以刷新");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		titleTv.setText("刷新中...");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		titleTv.setText("刷新完成");
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
			byte status, PtrIndicator ptrIndicator) {
		// Text changes only while the frame is in the prepare state, before a refresh starts. For
		// example, with a refresh offset of 120, a position of 130 shows the release prompt and a
		// position of 80 shows the pull prompt.
		if (PtrFrameLayout.PTR_STATUS_PREPARE == status) {
			int top = ptrIndicator.getCurrentPosY();
			int mOffsetToRefresh = ptrIndicator.getOffsetToRefresh();
			if (top >= mOffsetToRefresh) {
				titleTv.setText("释放立即刷新");
			} else {
				titleTv.setText("下拉可以刷新");
			}
		}
	}
}
