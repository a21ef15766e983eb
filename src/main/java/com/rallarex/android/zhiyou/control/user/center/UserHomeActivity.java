/*
 * Shows a person's profile header and the list of comments about them, loaded by two separate
 * asynchronous requests through UserBo. onCreate binds the views, attaches the adapter to an empty
 * list, wires the click handlers, and then starts both requests. mainComments replaces dataList
 * and tells the adapter to redraw. initData fills the name, avatar, sex, company, score, level
 * icon and approval badges. onRestart repeats only the profile request, so the comment list stays
 * as first loaded. The avatar and attestation dialogs are built once and reused for every tap.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.AttestDialog;
import com.rallarex.android.zhiyou.dialog.HeadDialog;
import com.rallarex.android.zhiyou.entity.UserComment;
import com.rallarex.android.zhiyou.enums.UserLevelEnum;
import com.rallarex.android.zhiyou.util.HomeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserHomeActivity extends BaseActivity {

	@FindViewById(id = R.id.level)
	private TextView mercenaryLevelTv;
	@FindViewById(id = R.id.level_icon)
	private ImageView levelIconIv;
	@FindViewById(id = R.id.listview)
	private ListView listView;
	@FindViewById(id = R.id.no_evluate_layout)
	private LinearLayout noEvluateLayout;

	@FindViewById(id = R.id.name)
	private TextView nameTv;
	@FindViewById(id = R.id.sex)
	private ImageView sexIv;
	@FindViewById(id = R.id.guild)
	private TextView guildTv;
	@FindViewById(id = R.id.score)
	private RatingBar scoreBar;
	@FindViewById(id = R.id.head)
	private ImageView headIv;
	@FindViewById(id = R.id.update)
	private TextView updateTv;

	@FindViewById(id = R.id.person_attest)
	private View personAttestV;
	@FindViewById(id = R.id.company_attest)
	private View companyAttestV;

	/**
	 * Holds the rows the adapter draws. It is replaced as a whole, not edited in place, and the
	 * adapter reads this field on every call.
	 */
	private List<UserComment> dataList;
	/**
	 * Receives the avatar URL from initData, so before the profile arrives it is shown without
	 * one.
	 */
	private HeadDialog headDialog;
	private AttestDialog attestDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
		this.dataList = new ArrayList<UserComment>();
		this.headDialog = new HeadDialog(mActivity);
		this.attestDialog = new AttestDialog(mActivity);

		// The adapter is attached while dataList is still empty, so the list stays blank until
		// mainComments succeeds.
		this.listView.setAdapter(adapter);
		// When the caller passes CHAT as "YES", the edit-profile entry is hidden.
		if ("YES".equals(getIntent().getStringExtra("CHAT"))) {
			this.updateTv.setVisibility(View.GONE);
		}

		this.updateTv.setOnClickListener(onClickListener);
		this.personAttestV.setOnClickListener(onClickListener);
		this.companyAttestV.setOnClickListener(onClickListener);
		headIv.setOnClickListener(onClickListener);
		// Both requests run at once and their callbacks may arrive in either order, because each
		// touches only its own views.
		mainComments();
		initData();
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.update:

				Intent intent = new Intent(mActivity, UserInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.head:
				headDialog.show();
				break;
			// The personal and company badges both open the same attestation dialog.
			case R.id.person_attest: // 个人认证
				attestDialog.show();
				break;
			case R.id.company_attest:// 公司认证
				attestDialog.show();
				break;
			}
		}
	};

	private void initData() {
		UserBo.personalCenter(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					Map<String, String> data = result.getMapStr();
					if (data != null) {
						nameTv.setText(data.get("nickName"));

						// With no avatar URL, a default head picked by sex is used; any value
						// other than "female" gets the male image.
						if (!TextUtils.isEmpty(data.get("avatarUrl"))){
							GeekBitmap.display(headIv, data.get("avatarUrl"));
							
						}else{
							headIv.setImageDrawable(getResources().getDrawable(
									"female".equals(data.get("sex")) ? R.mipmap.ic_default_head_female
											: R.mipmap.ic_default_head_male));
						}

						String avatarUrl = data.get("avatarUrl");
						// The raw URL is set first so the dialog always has an image, then it is
						// overwritten below when a sized variant can be built.
						headDialog.setHeadIv(avatarUrl, data.get("sex"));
						if (!TextUtils.isEmpty(avatarUrl)) {
							
							// replace the image parameters after "@" to get a 1000x1000 version for the dialog
							int intdex = avatarUrl.indexOf("@");
							// For example, "x/a.jpg@200w" has '@' at index 7; substring(0, 8)
							// keeps "x/a.jpg@", giving "x/a.jpg@1000h_1000w_1e_1c". URLs without
							// '@' keep the raw value.
							if(intdex >= 0){
								avatarUrl = avatarUrl.substring(0, intdex +1 );
								String headUrl = avatarUrl + "1000h_1000w_1e_1c";
								headDialog.setHeadIv(headUrl,
										data.get("sex"));
							}
						}
						sexIv.setImageResource("female".equals(data.get("sex"))? R.mipmap.ic_female
								: R.mipmap.ic_male);
						guildTv.setText(data.get("companyName"));

						// avgScore may be fractional such as "4.5"; a missing score shows as 0.
						String avgScoreStr = data.get("avgScore");
						// An empty or missing value gives a rating of 0.
						float avgScore = TextUtils.isEmpty(avgScoreStr) ? 0f : Float.parseFloat(avgScoreStr);
						scoreBar.setRating(avgScore);

						mercenaryLevelTv.setText(data.get("titleOf"));
						String userLevel = data.get("userLevel");
						if (!TextUtils.isEmpty(userLevel)) {
							Drawable level = null;
							Resources res = getResources();
							// The loop scans every enum value without stopping, so if more than
							// one value matched, the last would win. With no match, level stays
							// null and the previous icon is left alone.
							for (UserLevelEnum e : UserLevelEnum.values()) {
								if (e.getValue().equals(userLevel)) {
									level = res.getDrawable(e
											.getDescription());
								}
							}
							// The bounds are set from the drawable's own minimum size before it is
							// shown.
							if (level != null) {
								level.setBounds(0, 0, level.getMinimumWidth(),
										level.getMinimumHeight());
								levelIconIv.setImageDrawable(level);
							}
						}
						// Badges are only ever made visible here, never hidden. An unknown or
						// missing approveState leaves them as they were, including after a reload
						// from onRestart.
						String approveState = data.get("approveState");
						// 是否认证：approveState 取值：user 用户个人认证；guild 用户公会认证；userguild
						// 用户个人认证并且有公会认证
						if ("user".equals(approveState)){
							personAttestV.setVisibility(View.VISIBLE);
						}
						else if("guild".equals(approveState))
							companyAttestV.setVisibility(View.VISIBLE);
						else if("userguild".equals(approveState)){
							personAttestV.setVisibility(View.VISIBLE);
							companyAttestV.setVisibility(View.VISIBLE);
						}

					}

				} else {
					result.printErrorMsg();
				}

			}
		});
	}

	/**
	 * Reloads the header on return to this screen, picking up changes made in UserInfoActivity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// This reads the current dataList field, so the list fetched in mainComments is picked
			// up after notifyDataSetChanged.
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
			// Recycled rows reuse their ViewHolder from the tag, so views are looked up only once
			// per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_evaluate, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserComment comment = dataList.get(position);
			String fromType = comment.getFromType();
			if (!TextUtils.isEmpty(comment.getUserAvatarUrl())) {
				
				GeekBitmap.display(viewHolder.headIv,
						comment.getUserAvatarUrl());

			} else {

				if ("guild".equals(fromType)) {
					GeekBitmap.display(viewHolder.headIv,
							"drawable://2130903119");
				} else {
					int i = "female".equals(comment.getSex()) ? R.mipmap.ic_default_head_female
							: R.mipmap.ic_default_head_male;
					
					GeekBitmap.display(viewHolder.headIv,"drawable://" +  i);
					
				}

			}
			// Stores the current row index on the avatar, because its click listener is created
			// once per holder and the row may be recycled for other positions.
			viewHolder.headIv.setTag(position);
			viewHolder.nameTv.setText(comment.getUserNickname());

			// INVISIBLE, not GONE, keeps the sex box's space, so guild and user rows line up.
			if ("guild".equals(fromType)) {
				viewHolder.sexCb.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.sexCb.setVisibility(View.VISIBLE);
				// Checked means male; any other or missing sex leaves it unchecked.
				viewHolder.sexCb.setChecked("male".equals(comment.getSex()));

			}
			viewHolder.contentTv.setText(comment.getContent());

			viewHolder.scoreBar.setRating(comment.getScore());
			// createTime is formatted through TimeUtil with the pattern "yyyy/MM/dd HH:mm".
			viewHolder.timeTv.setText(TimeUtil.getDateToString(
					comment.getCreateTime(), "yyyy/MM/dd HH:mm"));
			return convertView;
		}

		class ViewHolder {
			ImageView headIv;
			TextView nameTv;

			CheckBox sexCb;

			TextView contentTv;
			TextView timeTv;
			RatingBar scoreBar;

			public ViewHolder(View convertView) {
				headIv = (ImageView) convertView.findViewById(R.id.head);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				sexCb = (CheckBox) convertView.findViewById(R.id.sex);
				contentTv = (TextView) convertView.findViewById(R.id.content);
				timeTv = (TextView) convertView.findViewById(R.id.time);
				scoreBar = (RatingBar) convertView
						.findViewById(R.id.rating_bar);

				// The listener reads the row index from the tag at click time rather than
				// capturing a position, so recycling does not send the click to a stale row.
				headIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer)ViewHolder.this.headIv.getTag();
						UserComment userComment = dataList.get(position);
						String userId = userComment.getUserId();
						String type = userComment.getFromType();
						// A "user" comment opens that person's page and a "guild" comment opens
						// the guild page. Any other type does nothing.
						if ("user".equals(type)) {
							HomeUtil.startPersonalIntent(userId);
						} else if ("guild".equals(type)) {
							HomeUtil.startGuildIntent(userId);
						}
					}
				});
			}
		}
	};

	private void lookImg() {
	}

	private void mainComments() {
		// Requests page 0 of the comments; no later page is loaded from this screen.
		UserBo.mainComments(0, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// The new list object replaces the old one, and the adapter sees it through
					// the shared field.
					dataList = result.getListObj(UserComment.class);
					// An empty result swaps the list for the no-comment layout, and a non-empty
					// one swaps it back.
					if (dataList.size() == 0) {
						noEvluateLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						noEvluateLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}
}
