/*
 * Header for a notice whose award can be received from this view. setData stores the notice id and
 * both counts and fills the text fields, picture, receiver list and expiry line from a string map.
 * The receive button calls BuiletinBo.receiveGrand; on success it shows the returned diamond and
 * experience in animDialog, disables itself, shows the count plus one and appends a row for the
 * current user from UserCache. The all button opens NoticeListActivity with the id and a fixed
 * type, and edit forwards to an EditClickListener.
 */
package com.rallarex.android.zhiyou.views.builetin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.NoticeListActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.IsMallDialog;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.List;
import java.util.Map;

public class GrandHeaderView extends LinearLayout{

	/**
	 * Set by the GeekActivity constructor or, for the XML constructors, taken from the context
	 * when it is a GeekActivity; otherwise null.
	 */
	private GeekActivity mActivity;
	private TextView titleTv;
	private TextView diamondTv;
	private TextView timeTv;
	private TextView contentTv;
	private ImageView pictureIv;
	private TextView countTv;
	private LinearLayout userLayout;
	private TextView endTimeTv;
	private AnimDialog animDialog;

	private View allTv;
	private View receiveTv;
	private String noticeBoardId;
	/**
	 * Kept as strings from setData; alreadyReceiveCount is parsed only after a successful receive.
	 */
	private String alreadyReceiveCount;
	private String guildMemberCount;
	private LayoutInflater mInflater;
	private IsMallDialog isMallDialog;
	private View editIv;
	private BuiletinDetailActivity.EditClickListener editClickListener;

	public GrandHeaderView(GeekActivity activity) {
		super(activity);
		this.mActivity = activity;
		initView(mActivity);
	}
	
	public GrandHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GrandHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The null check keeps the activity from the first constructor, so the cast matters only
		// for the XML constructors.
		if (mActivity == null && context instanceof GeekActivity) {
			mActivity = (GeekActivity) context;
		}
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_header_grand, this);
		titleTv = (TextView) findViewById(R.id.title);
		diamondTv = (TextView) findViewById(R.id.diamond);
		timeTv = (TextView) findViewById(R.id.time);
		contentTv = (TextView) findViewById(R.id.content);
		pictureIv = (ImageView) findViewById(R.id.picture);
		countTv = (TextView) findViewById(R.id.already_count);
		userLayout = (LinearLayout) findViewById(R.id.user_layout);
		endTimeTv = (TextView) findViewById(R.id.end_time);
		// Both dialogs take mActivity, which is the GeekActivity passed in or the inflating
		// context when that is a GeekActivity.
		animDialog = new AnimDialog(mActivity);
		isMallDialog = new IsMallDialog(mActivity);
		isMallDialog.setNoticeText("无法领取!", "由于您加入公会时间在奖励发放时间之后，您无法领取这笔奖励");
		receiveTv = findViewById(R.id.receive);
		allTv = findViewById(R.id.all);
		editIv = findViewById(R.id.edit);
		editIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (editClickListener != null) {
					editClickListener.addcomment();
				}
			}
		});
		receiveTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// noticeBoardId is read when tapped, so a tap before setData sends null.
				BuiletinBo.receiveGrand(noticeBoardId, new ResultCallBack() {
					
					@Override
					public void onSuccess(int what, Result result) {
						if (result.isSuccess()) {
							Map<String, String> map = result.getMapStr();
							String diamond = map.get("diamond");
							String experience = map.get("experience");
							animDialog.setGuildExAndDiamond(experience, diamond);
							// Disabling the button stops further taps from starting another
							// request.
							receiveTv.setEnabled(false);
							// Integer.parseInt throws NumberFormatException if alreadyReceiveCount
							// is null or not an integer; with 3 and guildMemberCount 20 the text
							// shows 4/20.
							int numberInt = Integer.parseInt(alreadyReceiveCount);
							numberInt++;
							countTv.setText("已领取 "  +numberInt + "/" + guildMemberCount );
							// Appended after any initSign rows, outside the five-row cap, and left
							// without a default image when the avatar URL is empty.
							View view = mInflater.inflate(R.layout.item_user,null);
							CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
							headIv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									HomeUtil.startPersonalIntent(UserCache.getUser()
											.getId());
								}
							});
							TextView nameTv = (TextView) view.findViewById(R.id.name);
							if (!TextUtils.isEmpty(UserCache.getUser().getAvatarUrl())) {
								ImageLoader.getInstance().displayImage(UserCache.getUser().getAvatarUrl(), headIv);
							}
							nameTv.setText(UserCache.getUser().getNickName());
							nameTv.setText(UserCache.getUser().getRealName());
							userLayout.addView(view);
						} else {
							// Result code "40004" opens the prepared isMallDialog; any other
							// failure only prints the error.
							if ("40004".equals(result.getRetCode())) {
								isMallDialog.show();
							} else {
								result.printErrorMsg();
							}
						}
					}
				});
			}
		});
		allTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Started from mActivity, so this needs mActivity to be set as initView arranges.
				Intent intent = new Intent(mActivity, NoticeListActivity.class);
				intent.putExtra("id", noticeBoardId);
				intent.putExtra("type", "perferenceaward");
				mActivity.startActivity(intent);
			}
		});
	}
	
	private void initSign(String users) {
		userLayout.removeAllViews();
		List<BuiletinUser> userList = JSONUtil.getListObj(users, BuiletinUser.class);
		int count = userList.size();
		// Same five-row cap as CommendHeaderView; default images come from mActivity's resources.
		for (int i = 0; i < count && i < 5; i++) {
			final BuiletinUser user = userList.get(i);
			View view = mInflater.inflate(R.layout.item_user,null);
			CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
			headIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeUtil.startPersonalIntent(user.getUserId());
				}
			});
			TextView nameTv = (TextView) view.findViewById(R.id.name);
			if (!TextUtils.isEmpty(user.getAvatarUrl())) {
				ImageLoader.getInstance().displayImage(user.getAvatarUrl(), headIv);
			} else {
				String sex = user.getSex();
				if ("female".equals(sex)) {
					headIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_default_head_female));
				} else {
					headIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_default_head_male));
				}
			}
			nameTv.setText(user.getRealName());
			userLayout.addView(view);
		}
	}
	
	public void setData(Map<String, String> map) {
		noticeBoardId = map.get("noticeBoardId");
		titleTv.setText(map.get("noticeTitle"));
		// Long.valueOf throws NumberFormatException when createTime is missing or not a number.
		timeTv.setText(TimeUtil.getDateToString(Long.valueOf(map.get("createTime")), "yyyy/MM/dd HH:mm"));
		diamondTv.setText(map.get("awardDiamond"));
		contentTv.setText(map.get("content"));
		String picture = map.get("picture");
		// The picture is made visible only when a value is present; an empty value keeps the
		// layout's own visibility.
		if (!TextUtils.isEmpty(picture)) {
			pictureIv.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(picture, pictureIv);
		}
		alreadyReceiveCount = map.get("alreadyReceiveCount");
		guildMemberCount = map.get("guildMemberCount");
		countTv.setText("已领取 "  + alreadyReceiveCount + "/" + guildMemberCount );
		String state = map.get("state");
		// An empty state enables receiveTv; a non-empty state leaves it as the layout or an
		// earlier call set it.
		if (TextUtils.isEmpty(state)) {
			receiveTv.setEnabled(true);
		}
		String users = map.get("users");
		if (!TextUtils.isEmpty(users)) {
			// 初始化签到用户
			initSign(users);
		}
		// expireTime must also parse with Long.valueOf, or this line throws NumberFormatException.
		endTimeTv.setText("请于" +TimeUtil.getDateToString(Long.valueOf(map.get("expireTime")), "yyyy/MM/dd HH:mm") + " 之前领取");
	}
	
	public void setEditClickListener(BuiletinDetailActivity.EditClickListener editClickListener) {
		this.editClickListener = editClickListener;
	}
}
