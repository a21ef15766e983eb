/*
 * Fills a header view for a read-tracked notice from a string map. It shows the title, creation
 * time, body, an optional picture, a read count against the guild member count, up to five reader
 * avatars and a read-by deadline. A host activity creates it through the GeekActivity constructor,
 * calls setEditClickListener, then calls setData. The edit control forwards taps to that listener.
 * The "all" control opens NoticeListActivity with the board id that setData stored.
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
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.NoticeListActivity;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.List;
import java.util.Map;

public class NoticeHeaderView extends LinearLayout {

	private LayoutInflater mInflater;
	private TextView titleTv;
	private TextView timeTv;
	private TextView contentTv;
	private TextView countTv;
	private LinearLayout userLayout;
	private TextView endTimeTv;
	private View editIv;
	private View allTv;
	private String noticeBoardId;
	private BuiletinDetailActivity.EditClickListener editClickListener;

	public NoticeHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public NoticeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NoticeHeaderView(GeekActivity activity) {
		super(activity);
		this.mActivity = activity;
		initView(mActivity);
	}

	/**
	 * Only the GeekActivity constructor assigns this. The "all" click handler and the
	 * default-avatar lookup in initUser both use it.
	 */
	private GeekActivity mActivity;

	private ImageView pictureIv;

	/**
	 * Inflating into this layout lets the findViewById calls below search the new children. It
	 * must run before setData, which writes into these views.
	 */
	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_header_notice, this);
		this.titleTv = (TextView) this.findViewById(R.id.title);
		this.timeTv = (TextView) this.findViewById(R.id.time);
		this.contentTv = (TextView) this.findViewById(R.id.content);
		this.pictureIv = (ImageView) this.findViewById(R.id.picture);
		this.countTv = (TextView) this.findViewById(R.id.already_count);
		this.userLayout = (LinearLayout) this.findViewById(R.id.user_layout);
		this.endTimeTv = (TextView) this.findViewById(R.id.end_time);
		this.allTv = this.findViewById(R.id.all);
		this.editIv = this.findViewById(R.id.edit);
		this.editIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping edit does nothing until setEditClickListener has supplied a listener.
				if (null != editClickListener) {
					editClickListener.addcomment();
				}
			}
		});

		this.allTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// noticeBoardId is read when the tap happens, so the intent carries the id from
				// the most recent setData call.
				Intent intent = new Intent(mActivity, NoticeListActivity.class);
				intent.putExtra("id", noticeBoardId);
				mActivity.startActivity(intent);
			}
		});
	}

	public void setEditClickListener(BuiletinDetailActivity.EditClickListener editClickListener) {
		this.editClickListener = editClickListener;
	}

	@SuppressWarnings("deprecation")
	public void setData(Map<String, String> map, String noticeBoardId) {
		this.noticeBoardId = noticeBoardId;
		titleTv.setText(map.get("noticeTitle"));
		timeTv.setText(TimeUtil.getDateToString(
				Long.valueOf(map.get("createTime")), "yyyy/MM/dd HH:mm"));
		contentTv.setText(map.get("content"));
		String picture = map.get("picture");
		// This method only ever makes the picture visible when a URL is present. Its starting
		// visibility comes from the layout.
		if (!TextUtils.isEmpty(picture)) {
			ImageLoader.getInstance().displayImage(picture, pictureIv);
			pictureIv.setVisibility(View.VISIBLE);
		}
		// For example, alreadyReadCount "3" and guildMemberCount "20" give the label "已读 3/20".
		countTv.setText("已读 " + map.get("alreadyReadCount") + "/"
				+ map.get("guildMemberCount"));
		String users = map.get("users");
		// When users is empty, initUser is skipped and the reader row keeps whatever it already
		// held.
		if (!TextUtils.isEmpty(users)) {
			initUser(users);
		}
		endTimeTv.setText("请于"
				+ TimeUtil.getDateToString(
						Long.valueOf(map.get("expireTime")),
						"yyyy/MM/dd HH:mm") + " 之前阅读");
	}

	/**
	 * Clears the row first so repeated calls do not stack entries, then parses the JSON list. At
	 * most five entries are added, so seven users produce entries for indexes 0 to 4.
	 */
	private void initUser(String users) {
		this.userLayout.removeAllViews();
		final List<BuiletinUser> userList = JSONUtil.getListObj(users,
				BuiletinUser.class);
		int count = userList.size();
		for (int i = 0; i < count && i < 5; i++) {
			View view = null;
			// The final local lets each avatar's click listener capture its own user, so a tap
			// opens that user's personal page.
			final BuiletinUser user = userList.get(i);
			// Inflating with a null parent means the item root's layout attributes are not
			// applied. addView then gives it default LinearLayout parameters.
			view = mInflater.inflate(R.layout.item_user, null);
			CircleImageView headIv = (CircleImageView) view
					.findViewById(R.id.head);
			headIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeUtil.startPersonalIntent(user.getUserId());
				}
			});
			TextView nameTv = (TextView) view.findViewById(R.id.name);
			// A non-empty avatar URL is loaded through ImageLoader. Otherwise a default head is
			// chosen: female when sex equals "female" exactly, male for any other value, including
			// null.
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

			nameTv.setText(user.getRealName());
			userLayout.addView(view);
		}
	}

}
