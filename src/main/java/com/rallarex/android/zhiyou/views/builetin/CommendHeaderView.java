/*
 * Header for a bulletin detail screen that shows a notice and the users linked to it. setData
 * fills title, formatted time, content and an optional picture from a string map, then rebuilds
 * two lists from JSON strings: at most five users in userLayout and every entry of gratuityForms
 * in commendLayout. Each avatar opens a personal page through HomeUtil. The reward and all buttons
 * start activities with the noticeBoardId saved by the last setData, and edit forwards to an
 * EditClickListener when one is set.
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
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.CommendActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.CommendListActivity;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.entity.Commend;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.List;
import java.util.Map;

public class CommendHeaderView extends LinearLayout{

	private GeekActivity mActivity;
	private TextView titleTv;
	private TextView timeTv;
	private TextView contentTv;
	private ImageView pictureIv;
	private LinearLayout userLayout;
	private View rewardTv;
	private View commendTv;
	private LinearLayout commendLayout;
	private String noticeBoardId;
	private LayoutInflater mInflater;
	private View editIv;
	private BuiletinDetailActivity.EditClickListener editClickListener;
	/**
	 * mActivity is assigned only in this constructor. The click handlers and the default avatars
	 * in initSign use the view's own context instead.
	 */
	public CommendHeaderView(GeekActivity activity) {
		super(activity);
		this.mActivity = activity;
		initView(mActivity);
	}

	public CommendHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CommendHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Shared by all constructors; inflating with this as root attaches the layout here, so the
	 * lookups below find its children.
	 */
	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_header_commend, this);
		titleTv = (TextView) findViewById(R.id.title);
		timeTv = (TextView) findViewById(R.id.time);
		contentTv = (TextView) findViewById(R.id.content);
		pictureIv = (ImageView) findViewById(R.id.picture);
		userLayout = (LinearLayout) findViewById(R.id.user_layout);
		rewardTv = findViewById(R.id.reward);
		commendLayout = (LinearLayout) findViewById(R.id.annal_layout);
		commendTv = findViewById(R.id.all);
		// Both buttons share clickListener, which switches on the view id.
		rewardTv.setOnClickListener(clickListener);
		commendTv.setOnClickListener(clickListener);
		editIv = findViewById(R.id.edit);
		editIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit taps are ignored until setEditClickListener has been called.
				if (editClickListener != null) {
					editClickListener.addcomment();
				}
			}
		});
	}


	public void setData(Map<String, String> map, String noticeBoardId) {
		// Kept for the reward and all buttons; a tap before any setData sends a null id.
		this.noticeBoardId = noticeBoardId;
		titleTv.setText(map.get("noticeTitle"));
		// Long.valueOf throws NumberFormatException when createTime is missing or not a number.
		timeTv.setText(TimeUtil.getDateToString(Long.valueOf(map.get("createTime")), "yyyy/MM/dd HH:mm"));
		contentTv.setText(map.get("content"));
		String pictureUrl = map.get("picture");
		// Only values starting with http are loaded; any other value hides the picture, and
		// nothing here shows it again on a later call.
		if (!TextUtils.isEmpty(pictureUrl) && pictureUrl.startsWith("http")) {
			ImageLoader.getInstance().displayImage(map.get("picture"), pictureIv);
		} else {
			pictureIv.setVisibility(GONE);
		}
		String commendUsers = map.get("commendUsers");
		// Each list is rebuilt only when its JSON string is non-empty; an empty value leaves
		// earlier rows in place.
		if (!TextUtils.isEmpty(commendUsers)) {
			// 初始化签到用户
			initSign(commendUsers);
		}
		String gratuityForms = map.get("gratuityForms");
		if (!TextUtils.isEmpty(gratuityForms)) {
			initCommend(gratuityForms);
		}
	}
	
	private void initCommend(String gratuityForms) {
		// Clears earlier rows so repeated setData calls do not stack entries.
		commendLayout.removeAllViews();
		final List<Commend> commendList = JSONUtil.getListObj(gratuityForms, Commend.class);
		// Unlike initSign, every parsed entry gets a row, with no cap.
		for (int i = 0; i < commendList.size(); i++) {
			// Final so each row's listeners keep their own entry.
			final Commend commend = commendList.get(i);
			// Inflated with a null parent; the row is attached only by the addView at the end of
			// the loop.
			View view = mInflater.inflate(R.layout.item_commend,null);
			CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
			// The first avatar opens getUserId and the second opens getGratuityId.
			headIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeUtil.startPersonalIntent(commend.getUserId());
				}
			});
			TextView nameTv = (TextView) view.findViewById(R.id.name);
			CircleImageView otherIv = (CircleImageView) view.findViewById(R.id.head_other);
			otherIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeUtil.startPersonalIntent(commend.getGratuityId());
				}
			});
			TextView otherNameTv = (TextView) view.findViewById(R.id.name_other);
			TextView feeTv = (TextView) view.findViewById(R.id.fee);
			// Without an avatar URL the image is chosen by sex: exactly "female" gets bg_woman,
			// anything else, null included, gets bg_man.
			if (!TextUtils.isEmpty(commend.getAvatarUrl())) {
				GeekBitmap.display(headIv, commend.getAvatarUrl());
			} else {
				if ("female".equals(commend.getUserSex())) {
					headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_woman));
				} else {
					headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_man));
				}
			}
			if (!TextUtils.isEmpty(commend.getGratuityAvatarUrl())) {
				GeekBitmap.display(otherIv, commend.getGratuityAvatarUrl());
			} else {
				if ("female".equals(commend.getGratuitySex())) {
					otherIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_woman));
				} else {
					otherIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_man));
				}
			}
			nameTv.setText(commend.getNickname());
			otherNameTv.setText(commend.getGratuityNickname());
			feeTv.setText(commend.getGratuityFee());
			commendLayout.addView(view);
		}
	}
	
	/**
	 * Shows at most five users; with eight parsed entries only indices 0 to 4 get rows.
	 */
	private void initSign(String users) {
		userLayout.removeAllViews();
		List<BuiletinUser> userList = JSONUtil.getListObj(users, BuiletinUser.class);
		int count = userList.size();
		for (int i = 0; i < 5 && i < count; i++) {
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
			// Fallbacks here are the default head images, not the bg images used in initCommend.
			if (!TextUtils.isEmpty(user.getAvatarUrl())) {
				ImageLoader.getInstance().displayImage(user.getAvatarUrl(), headIv);
			} else {
				String sex = user.getSex();
				if ("female".equals(sex)) {
					headIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_default_head_female));
				} else {
					headIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_default_head_male));
				}
			}
			nameTv.setText(user.getRealName());
			userLayout.addView(view);
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reward :
				// Started from getContext() rather than mActivity, which the XML constructors
				// leave null.
				Intent rewardIntent = new Intent(getContext(), CommendActivity.class);
				rewardIntent.putExtra("id", noticeBoardId);
				getContext().startActivity(rewardIntent);
				break;
			case R.id.all :
				Intent intent = new Intent(getContext(), CommendListActivity.class);
				intent.putExtra("id", noticeBoardId);
				getContext().startActivity(intent);
				break;
			}
		}
	};
	
	public void setEditClickListener(BuiletinDetailActivity.EditClickListener editClickListener) {
		this.editClickListener = editClickListener;
	}
}
