/*
 * Renders a bulletin vote header: title, time, body, deadline and one row per vote option, with a
 * button that submits the chosen option and a button that forwards comment clicks to a listener.
 * setData must run first, since it stores the bulletin id that the vote request parses. It also
 * decides whether the user has already voted. The isVote flag switches option rows between a
 * selectable mode and a read-only result mode that shows counts and bars. initCheckbox rebuilds
 * the rows from option JSON, both from setData and again after a successful vote.
 */
package com.rallarex.android.zhiyou.views.builetin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.entity.SignUpEntity;
import com.rallarex.android.zhiyou.util.StringUtil;

import java.util.List;
import java.util.Map;

public class VoteHeaderView extends LinearLayout{
	private GeekActivity mActivity;
	private TextView titleTv;
	private TextView timeTv;
	private TextView contentTv;
	private TextView deadTimeTv;
	private LayoutInflater mInflater;
	/**
	 * Option value the user has picked, or after voting the option that was voted for; it stays
	 * null until one is chosen.
	 */
	private String optionResult;
	private boolean isVote = false;
	private LinearLayout voteLayout;
	private View voteTv;
	private String noticeBoardId;
	/**
	 * Total participant count as a string, used as the divisor when sizing each option's result
	 * bar.
	 */
	private String alreadySelectCount;
	private View editIv;
	private BuiletinDetailActivity.EditClickListener editClickListener;
	private AnimDialog animDialog;

	public VoteHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public VoteHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VoteHeaderView(GeekActivity activity) {
		super(activity);
		this.mActivity = activity;
		initView(mActivity);
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_header_vote, this);
		// 标题
		titleTv = (TextView) findViewById(R.id.title);
		// 时间
		timeTv = (TextView) findViewById(R.id.time);
		// 内容
		contentTv = (TextView) findViewById(R.id.content);
		// 截止时间
		deadTimeTv = (TextView) findViewById(R.id.deadline);
		// 投票项
		voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
		// 投票按钮
		voteTv = findViewById(R.id.vote);
		voteTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				//提交请求
				BuiletinBo.voteAndSignup(Integer.parseInt(noticeBoardId),
						optionResult, new ResultCallBack() {
							@Override
							public void onSuccess(int what, final Result result) {
								// On success the view switches to voted mode before rebuilding the
								// rows, so the rows are redrawn showing counts and bars instead of
								// selectable boxes.
								if(result.isSuccess()) {
									isVote = true;
									voteTv.setVisibility(View.GONE);
									Map<String, String> map = result.getMapStr();
									// 已参与投票人数
									alreadySelectCount = map.get("alreadySelectCount");
									String optionForms = map.get("optionForms");
									if(!TextUtils.isEmpty(optionForms)) {
										List<SignUpEntity> entityList = JSONUtil.getListObj(optionForms, SignUpEntity.class);
										initCheckbox(entityList);
									}
									String tipsContent = map.get("tipsContent");
									// The toast and the reward dialog appear only when the server
									// returns tips text.
									if(!TextUtils.isEmpty(tipsContent)) {
										PrintUtil.toastMakeText(tipsContent);
										animDialog.setGuildEx(StringUtil.getNumStr(result.getTipsContent()));
										animDialog.show();
										
									}
								} else {
									result.printErrorMsg();
								}
							}});
			}
		});
		// 评论按钮
		editIv = findViewById(R.id.edit);
		editIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clicks do nothing until setEditClickListener has been called.
				if(null != editClickListener) {
					editClickListener.addcomment();
				}
			}
		});
		//弹窗布局
		animDialog = new AnimDialog(mActivity);
	}

	/**
	 * 单项选择
	 */
	private void cancelLastCheckbox() {
		// Called before optionResult is replaced, so it unchecks the box of the previous choice.
		// The newly clicked box is already checked but has a different tag, so it keeps its check.
		int count = voteLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = voteLayout.getChildAt(i);
			CheckBox voteBox = (CheckBox) view.findViewById(R.id.sign_up_cb);
			TextView contentTv = (TextView) view.findViewById(R.id.content);
			String tag = (String) contentTv.getTag();
			if(voteBox.isChecked()) {
				if(optionResult.equals(tag)) {
					voteBox.setChecked(false);
				}
			}
		}
	}

	/**
	 * 动态添加投票项
	 * 
	 * @param entityList
	 */
	private void initCheckbox(final List<SignUpEntity> entityList) {
		// Clearing first keeps repeated calls, from setData and then after voting, from stacking
		// duplicate rows.
		voteLayout.removeAllViews();
		for (int i = 0; i < entityList.size(); i++) {
			final SignUpEntity entity = entityList.get(i);
			View view = mInflater.inflate(R.layout.item_vote_layout, null);
			TextView contentTv = (TextView) view.findViewById(R.id.content);
			contentTv.setText(entity.getContent());
			// 选项值存入标签，取消上一次选择时读取
			contentTv.setTag(entity.getOption());
			final CheckBox voteBox = (CheckBox) view.findViewById(R.id.sign_up_cb);
			//如果是已经投过票处理
			if(isVote) {
				//将已投票项变成选中状态
				if(entity.getOption().equals(optionResult)) {
					voteBox.setChecked(true);
				}
			}
			voteBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Before voting, a box that ends up checked becomes the sole choice. A tap
					// that unchecks the current choice is undone, so once an option is picked one
					// box stays selected. After voting, every tap is reverted to match
					// optionResult, which makes the boxes read-only.
					if(!isVote) {
						if(voteBox.isChecked()) {
							if(TextUtils.isEmpty(optionResult)) {
								optionResult = entity.getOption();
							} else {
								cancelLastCheckbox();
								optionResult = entity.getOption();
							}
						} else {
							voteBox.setChecked(true);
						}
					} else {
						//已投票处理
						//将已投票项变成选中状态
						if(optionResult != null && optionResult.equals(entity.getOption())) {
							voteBox.setChecked(true);
						} else {
							voteBox.setChecked(false);
						}
					}
				}
			});
			View progressLayout = view.findViewById(R.id.progre_layout);
			if(!isVote) {
				progressLayout.setVisibility(View.GONE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				// 已选择该项的人数
				TextView numberTv = (TextView) view.findViewById(R.id.number);
				numberTv.setText(entity.getAlreadySelectCounts() + "人");
				// 更新进度条
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
				// mutate() gives this bar its own drawable state, so recoloring one row does not
				// recolor other bars built from the same resource.
				GradientDrawable dw = (GradientDrawable) progressBar.getProgressDrawable().mutate();
				LinearLayout.LayoutParams lp = null;
				String alreadySelectCounts = entity.getAlreadySelectCounts();
				// A row with no count string is drawn as a short gray bar labeled 0.
				if(!TextUtils.isEmpty(alreadySelectCounts)) {
					// Colors cycle by row index, so row 10 reuses row 0's color.
					switch (i % 10) {
					case 0:
						dw.setColor(Color.parseColor("#ff863a"));
						break;
					case 1:
						dw.setColor(Color.parseColor("#8fcb60"));
						break;
					case 2:
						dw.setColor(Color.parseColor("#fbae1d"));
						break;
					case 3:
						dw.setColor(Color.parseColor("#7889e4"));
						break;
					case 4:
						dw.setColor(Color.parseColor("#5dcec9"));
						break;
					case 5:
						dw.setColor(Color.parseColor("#ff823a"));
						break;
					case 6:
						dw.setColor(Color.parseColor("#ff83b5"));
						break;
					case 7:
						dw.setColor(Color.parseColor("#63c3e2"));
						break;
					case 8:
						dw.setColor(Color.parseColor("#f3e609"));
						break;
					case 9:
						dw.setColor(Color.parseColor("#b488d8"));
						break;
					}
					if(!TextUtils.isEmpty(alreadySelectCount)) {
						// Width is a raw pixel share of 400, multiplied before the integer
						// division. For example, 3 of 12 voters gives 3*400/12 = 100 px, so a
						// unanimous option gets the full 400.
						int seekBarWidth = Integer.parseInt(alreadySelectCounts) * 400 / Integer.parseInt(alreadySelectCount);
						lp = new LinearLayout.LayoutParams(seekBarWidth, Window.toPx(15));
					} else {
						// Without a total, every counted option falls back to a fixed 200 px
						// width.
						lp = new LinearLayout.LayoutParams(200, Window.toPx(15));
					}
				} else {
					dw.setColor(Color.parseColor("#808080"));
					numberTv.setText("0人");
					lp = new LinearLayout.LayoutParams(Window.toPx(20), Window.toPx(15));
				}
				progressBar.setLayoutParams(lp);
			}

			voteLayout.addView(view);
		}
	}

	/**
	 * 设置数据
	 */
	public void setData(Map<String, String> map, String noticeBoardId) {
		this.noticeBoardId = noticeBoardId;
		// 标题
		titleTv.setText(map.get("noticeTitle"));
		// 时间
		timeTv.setText(TimeUtil.getDateToString(
				Long.valueOf(map.get("createTime")), "yyyy/MM/dd HH:mm"));
		// 内容
		contentTv.setText(map.get("content"));
		// 已参与投票人数
		alreadySelectCount = map.get("alreadySelectCount");
		String optionExecute = map.get("optionExecute");
		// Any non-empty optionExecute means the user has already voted; its JSON holds the chosen
		// optionResult.
		if(TextUtils.isEmpty(optionExecute)) {
			isVote = false;
		} else {
			isVote = true;
		}
		if(!isVote) {
			voteTv.setVisibility(View.VISIBLE);
		} else {
			// optionResult is set before initCheckbox runs, so the voted option can be pre-checked
			// while the rows are built.
			Map<String, String> mapStr = JSONUtil.getMapStr(optionExecute);
			optionResult = mapStr.get("optionResult");
		}
		String optionForms = map.get("optionForms");
		if(!TextUtils.isEmpty(optionForms)) {
			List<SignUpEntity> entityList = JSONUtil.getListObj(optionForms, SignUpEntity.class);
			initCheckbox(entityList);
		}
		// 截止时间
		deadTimeTv.setText(TimeUtil.getDateToString(
				Long.valueOf(map.get("expireTime")), "yyyy/MM/dd HH:mm") + " 截止投票");
	}
	
	public void setEditClickListener(BuiletinDetailActivity.EditClickListener editClickListener) {
		this.editClickListener = editClickListener;
	}
}
