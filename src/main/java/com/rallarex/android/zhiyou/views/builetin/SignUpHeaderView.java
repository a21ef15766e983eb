/*
 * Fills a header view for a sign-up notice and lets the user pick one option and submit it.
 * setData stores the board id and the member and selection counts, and uses optionExecute to
 * decide whether the user has already signed up. It then builds the option rows and the signer
 * avatars. The submit button sends the chosen option through BuiletinBo.voteAndSignup, and a
 * successful reply rebuilds the rows and avatars from the response. The click handlers,
 * initCheckbox and initSign share optionResult, isSignUp and the two counts. Before sign-up the
 * rows act as single-choice boxes; afterwards they stay locked on the chosen option and show
 * per-option bars.
 */
package com.rallarex.android.zhiyou.views.builetin;

import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.SignUpListActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.entity.SignUpEntity;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.List;
import java.util.Map;

public class SignUpHeaderView extends LinearLayout {

	private LayoutInflater mInflater;
	private TextView titleTv;
	private TextView timeTv;
	private TextView contentTv;
	private TextView deadTimeTv;
	private LinearLayout voteLayout;
	private View signTitleLayout;
	private LinearLayout userLayout;
	private TextView radioTv;
	private View allSignUpTv;
	private View editIv;
	private View signUpTv;
	private String noticeBoardId;
	/**
	 * Holds the option code of the current choice. It stays empty until a box is checked or
	 * setData reads it from optionExecute. The submit handler and cancelLastCheckbox both depend
	 * on it.
	 */
	private String optionResult;
	/**
	 * Switches initCheckbox and the row click handlers between selectable mode and locked mode
	 * with progress bars.
	 */
	private boolean isSignUp = false;
	private String guildMemberCount;
	/**
	 * Kept as strings and shown as-is in the signer label. alreadySelectCount is also the divisor
	 * for bar widths in initCheckbox.
	 */
	private String alreadySelectCount;
	private AnimDialog animDialog;

	public SignUpHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SignUpHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SignUpHeaderView(GeekActivity activity) {
		super(activity);
		this.mActivity = activity;
		initView(mActivity);
	}

	private GeekActivity mActivity;
	/**
	 * Stays null until setEditClickListener is called, so edit taps are ignored until then.
	 */
	private BuiletinDetailActivity.EditClickListener editClickListener;

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_header_signup, this);

		this.titleTv = (TextView) findViewById(R.id.title);
		this.timeTv = (TextView) this.findViewById(R.id.time);
		this.contentTv = (TextView) this.findViewById(R.id.content);
		this.deadTimeTv = (TextView) this.findViewById(R.id.deadline);
		this.voteLayout = (LinearLayout) this.findViewById(R.id.vote_layout);
		this.signTitleLayout = this.findViewById(R.id.sign_layout_title);
		this.userLayout = (LinearLayout) this.findViewById(R.id.user_layout);
		this.radioTv = (TextView) this.findViewById(R.id.radio);
		this.allSignUpTv = this.findViewById(R.id.all);
		this.allSignUpTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mActivity, SignUpListActivity.class);
				intent.putExtra("id", noticeBoardId);
				mActivity.startActivity(intent);
			}
		});

		this.editIv = this.findViewById(R.id.edit);
		this.editIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != editClickListener) {
					editClickListener.addcomment();
				}
			}
		});

		// In the GeekActivity constructor, mActivity is assigned before initView runs, so the
		// dialog receives that activity.
		animDialog = new AnimDialog(mActivity);
		signUpTv = this.findViewById(R.id.sign_up);
		signUpTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting needs a chosen option. Without one, a toast appears and no request is
				// sent.
				if (TextUtils.isEmpty(optionResult)) {
					PrintUtil.toastMakeText("还没有选择报名选项");
					return;
				}
				// noticeBoardId must parse as an int, or Integer.parseInt throws
				// NumberFormatException before any request is made.
				BuiletinBo.voteAndSignup(Integer.parseInt(noticeBoardId),
						optionResult, new ResultCallBack() {

							@Override
							public void onSuccess(int what, Result result) {
								// The order matters here. isSignUp is set first so initCheckbox
								// builds locked rows with bars, and alreadySelectCount is replaced
								// before initCheckbox so bar widths divide by the new total.
								if (result.isSuccess()) {
									isSignUp = true;
									signUpTv.setVisibility(View.GONE);
									Map<String, String> map = result.getMapStr();
									alreadySelectCount = map
											.get("alreadySelectCount");
									String optionForms = map.get("optionForms");
									if (!TextUtils.isEmpty(optionForms)) {
										List<SignUpEntity> entityList = JSONUtil
												.getListObj(optionForms,
														SignUpEntity.class);
										initCheckbox(entityList);
									}

									String users = map.get("users");
									if (!TextUtils.isEmpty(users)) {
										// initSign reuses the guildMemberCount stored by setData,
										// because this reply supplies only the selection count.
										initSign(users);
									}

									String tipsContent = map.get("tipsContent");
									if (!TextUtils.isEmpty(tipsContent)) {
										PrintUtil.toastMakeText(tipsContent);
										// The tips text appears as a toast. The number that
										// StringUtil.getNumStr extracts from it is passed to the
										// dialog through setGuildEx before the dialog is shown.
										animDialog.setGuildEx(StringUtil
												.getNumStr(tipsContent));
										animDialog.show();
									} else {

										PrintUtil.toastMakeText("报名成功");
									}

								} else {
									// On failure the result prints its error message. No state
									// changes, so the user can tap submit again.
									result.printErrorMsg();
								}
							}
						});

			}
		});
	}

	/**
	 * Shows the signer title, writes the signed-up label from the two stored counts, and adds at
	 * most five avatar entries. Each avatar opens that user's personal page. A missing avatar URL
	 * falls back to the female default only when sex equals "female", and to the male default
	 * otherwise.
	 */
	private void initSign(String users) {
		this.signTitleLayout.setVisibility(View.VISIBLE);
		radioTv.setText("已报名 " + alreadySelectCount + "/" + guildMemberCount);
		final List<BuiletinUser> userList = JSONUtil.getListObj(users,
				BuiletinUser.class);
		int count = userList.size();
		for (int i = 0; i < 5 && i < count; i++) {
			final BuiletinUser user = userList.get(i);
			View view = mInflater.inflate(R.layout.item_user, null);
			CircleImageView headIv = (CircleImageView) view
					.findViewById(R.id.head);
			headIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeUtil.startPersonalIntent(user.getUserId());
				}
			});
			TextView tv = (TextView) view.findViewById(R.id.name);

			if (!TextUtils.isEmpty(user.getAvatarUrl())) {
				ImageLoader.getInstance().displayImage(user.getAvatarUrl(),
						headIv);
			} else {
				headIv.setImageDrawable("female".equals(user.getSex()) ? mActivity
						.getResources().getDrawable(
								R.mipmap.ic_default_head_female) : mActivity
						.getResources().getDrawable(
								R.mipmap.ic_default_head_male));
			}

			tv.setText(user.getRealName());
			userLayout.addView(view);
		}
	}

	/**
	 * Walks every option row and unchecks the checked box whose content tag equals optionResult.
	 * It is called only when optionResult is non-empty, and before optionResult is overwritten,
	 * because it finds the old box by the old value. The newly checked box has a different tag, so
	 * it stays checked.
	 */
	private void cancelLastCheckbox() {
		int count = voteLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = voteLayout.getChildAt(i);
			CheckBox signUpBox = (CheckBox) view.findViewById(R.id.sign_up_cb);
			TextView contentTv = (TextView) view.findViewById(R.id.content);
			String tag = (String) contentTv.getTag();
			if (signUpBox.isChecked() && optionResult.equals(tag)) {
				signUpBox.setChecked(false);
			}
		}
	}

	/**
	 * Clears the rows and builds one row per entity. The option code is stored as the tag of the
	 * content text, which is how cancelLastCheckbox finds a row's option.
	 */
	private void initCheckbox(List<SignUpEntity> entityList) {
		voteLayout.removeAllViews();
		for (int i = 0; i < entityList.size(); i++) {
			final SignUpEntity entity = entityList.get(i);
			View view = mInflater.inflate(R.layout.item_vote_layout, null);
			final TextView contentTv = (TextView) view
					.findViewById(R.id.content);
			// For example, content "Lunch" with limit 10 gives the label "Lunch(10人)".
			contentTv.setText(entity.getContent() + "("
					+ entity.getLimitCount() + "人)");
			contentTv.setTag(entity.getOption());
			final CheckBox signUpBox = (CheckBox) view
					.findViewById(R.id.sign_up_cb);

			// After sign-up, the row for the chosen option starts checked.
			if (isSignUp && entity.getOption().equals(optionResult)) {
				signUpBox.setChecked(true);
			}

			signUpBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Before sign-up, checking a box makes it the choice and unchecks the previous
					// one. Unchecking the current box re-checks it, so once any option is picked
					// exactly one stays chosen. After sign-up, every tap restores the state so
					// only the chosen option is checked.
					if (!isSignUp) {
						if (signUpBox.isChecked()) {
							if (TextUtils.isEmpty(optionResult)) {
								// This is the first pick, so there is no earlier box to clear.
								optionResult = entity.getOption();
							} else {
								cancelLastCheckbox();
								optionResult = entity.getOption();
							}
						} else {
							signUpBox.setChecked(true);
						}
					} else {
						if (TextUtils.equals(entity.getOption(), optionResult)) {
							signUpBox.setChecked(true);
						} else {
							signUpBox.setChecked(false);
						}
					}
				}
			});

			View progressLayout = view.findViewById(R.id.progre_layout);
			// Count labels and bars are shown only once the user has signed up.
			if (!isSignUp) {
				progressLayout.setVisibility(View.GONE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				TextView numberTv = (TextView) view.findViewById(R.id.number);
				numberTv.setText(entity.getAlreadySelectCounts() + "人");
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progressbar);
				GradientDrawable drawable = (GradientDrawable) progressBar
						.getProgressDrawable();
				android.widget.LinearLayout.LayoutParams params = null;
				String alreadySelectCounts = entity.getAlreadySelectCounts();
				if (!TextUtils.isEmpty(alreadySelectCounts)) {
					// The colour comes from a ten-entry palette by row index, so row 10 reuses row
					// 0's colour. For a non-negative i, i % 10 is always 0 to 9, so the default
					// branch is never reached.
					switch (i % 10) {
					case 0:
						drawable.setColor(Color.parseColor("#ff863a"));
						break;

					case 1:
						drawable.setColor(Color.parseColor("#8fcb60"));
						break;

					case 2:
						drawable.setColor(Color.parseColor("#fbae1d"));
						break;

					case 3:
						drawable.setColor(Color.parseColor("#7889e4"));
						break;

					case 4:
						drawable.setColor(Color.parseColor("#5dcec9"));
						break;

					case 5:
						drawable.setColor(Color.parseColor("#ff823a"));
						break;

					case 6:
						drawable.setColor(Color.parseColor("#ff83b5"));
						break;

					case 7:
						drawable.setColor(Color.parseColor("#63c3e2"));
						break;

					case 8:
						drawable.setColor(Color.parseColor("#f3e609"));
						break;

					case 9:
						drawable.setColor(Color.parseColor("#b488d8"));
						break;

					default:
						break;
					}

					// bar width is this option's share of all selections, scaled to 400
					int width = (Integer.parseInt(alreadySelectCounts) * 400)
							/ Integer.parseInt(alreadySelectCount);
					// For example, an option count of "3" and a total of "12" give 3 * 400 / 12 =
					// 100. The width is used as 100 raw pixels, while the height goes through
					// Window.toPx(15). Integer division truncates, so 1 of 3 gives 133.
					params = new android.widget.LinearLayout.LayoutParams(
							width, Window.toPx(15));
				} else {
					// An option with no count gets a grey bar, the label "0人" and a fixed width of
					// Window.toPx(20).
					drawable.setColor(Color.parseColor("#808080"));
					numberTv.setText("0人");
					params = new android.widget.LinearLayout.LayoutParams(
							Window.toPx(20), Window.toPx(15));
				}

				progressBar.setLayoutParams(params);
			}
			voteLayout.addView(view);
		}
	}

	/**
	 * Call this after construction and before the user interacts. createTime and expireTime must
	 * parse as long values, or Long.valueOf throws NumberFormatException.
	 */
	public void setData(Map<String, String> map, String noticeBoardId) {
		this.noticeBoardId = noticeBoardId;
		titleTv.setText(map.get("noticeTitle"));
		timeTv.setText(TimeUtil.getDateToString(
				Long.valueOf(map.get("createTime")), "yyyy/MM/dd HH:mm"));
		contentTv.setText(map.get("content"));
		guildMemberCount = map.get("guildMemberCount");
		alreadySelectCount = map.get("alreadySelectCount");
		String optionExecute = map.get("optionExecute");
		// An empty optionExecute means the user has not signed up. Otherwise it is a JSON object
		// whose optionResult field names the chosen option.
		if (TextUtils.isEmpty(optionExecute)) {
			isSignUp = false;
		} else {
			isSignUp = true;
		}

		if (!isSignUp) {
			// The submit button is only ever made visible here. Its starting visibility comes from
			// the layout.
			signUpTv.setVisibility(View.VISIBLE);
		} else {
			Map<String, String> select = JSONUtil.getMapStr(optionExecute);
			optionResult = select.get("optionResult");
			signTitleLayout.setVisibility(View.VISIBLE);
			String users = map.get("users");
			initSign(users);
		}

		// The rows are built after isSignUp and optionResult are set, because initCheckbox reads
		// both to pre-check the choice and decide whether to draw bars.
		String optionForms = map.get("optionForms");
		if (!TextUtils.isEmpty(optionForms)) {
			List<SignUpEntity> entityList = JSONUtil.getListObj(optionForms,
					SignUpEntity.class);
			initCheckbox(entityList);
		}

		deadTimeTv.setText(TimeUtil.getDateToString(
				Long.valueOf(map.get("expireTime")), "yyyy/MM/dd HH:mm")
				+ " 截止报名");
	}

	public void setEditClickListener(BuiletinDetailActivity.EditClickListener editClickListener) {
		this.editClickListener = editClickListener;
	}
}
