/*
 * Builds the guild header shown above the task list: the guild avatar and name, up to three notice
 * titles with an unread marker, and buttons for guild home, notice board, ranking, members and
 * group chat. Construction inflates the layout and starts two requests. BuiletinBo.getBasicInfo
 * fills map, guildId and the chat group id hxId, and writes the guild fields into the cached User.
 * MessageBo.groupMember caches the member list. The click handler reads those fields, so a button
 * pressed before the responses arrive sees null ids. refreshBoard re-fetches only the notice rows.
 */
package com.rallarex.android.zhiyou.control.guild;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinBoardActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.user.center.message.ChatActivity;
import com.rallarex.android.zhiyou.control.user.center.message.GroupMemberActivity;
import com.rallarex.android.zhiyou.dialog.NoGuildDialog;
import com.rallarex.android.zhiyou.entity.BuiletinBoard;
import com.rallarex.android.zhiyou.entity.MemberInfo;
import com.rallarex.android.zhiyou.entity.User;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuildHead extends LinearLayout {
	public GeekActivity mActivity;
	public LayoutInflater mInflater;

	private LinearLayout boardLayout;
	private View moreTv;
	private View msgReadIv;
	private View memberIv;
	private View groupChatTv;
	private View rankingIv;
	private CircleImageView homeIv;
	private NoGuildDialog noGuildDialog;
	private TextView comNameTv;
	/**
	 * Raw guild info from the last successful getGuild response. It is also sent whole to the
	 * group chat screen as DATA.
	 */
	private Map<String, String> map = new HashMap<>();
	private String guildId;
	/**
	 * JSON text of the notices last rendered. refreshBoard compares against it to skip rebuilding
	 * when nothing changed.
	 */
	private String noticeBoardList;
	/**
	 * Chat group id taken from "groupId". While it is null or empty, the member and group chat
	 * buttons only show a toast.
	 */
	private String hxId;
	private List<MemberInfo> merberList = new ArrayList<>();

	public GuildHead(GeekActivity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
		// Set before initView runs, because initView builds NoGuildDialog from mActivity and
		// initBoard inflates rows with mInflater.
		mInflater = mActivity.mInflater;
		initView(mActivity);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.guild_head, this, true);
		boardLayout = (LinearLayout) findViewById(R.id.board_layout);
		moreTv = findViewById(R.id.more);
		msgReadIv = findViewById(R.id.msg_read);
		noGuildDialog = new NoGuildDialog(mActivity);
		homeIv = (CircleImageView) findViewById(R.id.home);
		memberIv = findViewById(R.id.member);
		groupChatTv = findViewById(R.id.group_chat);
		rankingIv = findViewById(R.id.ranking);
		comNameTv = (TextView) findViewById(R.id.name);
		
		// clickListener is a field initializer, which Java runs before this constructor body, so
		// it is already non-null here.
		moreTv.setOnClickListener(clickListener);
		homeIv.setOnClickListener(clickListener);
		rankingIv.setOnClickListener(clickListener);
		memberIv.setOnClickListener(clickListener);
		groupChatTv.setOnClickListener(clickListener);

		getGuild();
		getGroupMember();
	}
	private void getGroupMember(){//获取群成员列表信息
		MessageBo.groupMember(new NewResultCallBack() {
			
			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// Kept in this field for the group chat intent, and stored as JSON in the
					// cached User.
					merberList= result.getListObj(MemberInfo.class);
					PrintUtil.log("------------merberList-------"+JSONUtil.toString(merberList));
					User user = UserCache.getUser();
					user.setMemberInfo(JSONUtil.toString(merberList));
					UserCache.putUser(user);
				}else {
					result.printErrorMsg();
				}
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// While the cached user is not flagged as in a guild, every button shows the dialog
			// instead. getGuild sets that flag to "y" or "n".
			if (!UserCache.isGuild()) {
				noGuildDialog.show();
			} else {
				switch (v.getId()) {
				case R.id.home:
					Intent intent = new Intent(mActivity, GuildHomeActivity.class);
					intent.putExtra("GUILDID", guildId);
					mActivity.startActivity(intent);
					break;
				case R.id.more:
					 intent = new Intent(mActivity, BuiletinBoardActivity.class);
					mActivity.startActivity(intent);
					// Opening the full board clears the unread marker that setReadNotice showed.
					msgReadIv.setVisibility(View.INVISIBLE);
					break;
				case R.id.member:
					if (!TextUtils.isEmpty(hxId)) {
						intent = new Intent(mActivity, GroupMemberActivity.class);
						mActivity.startActivity(intent);
					}else {
						PrintUtil.toastMakeText("你还没有加入公会");
					}
					break;

				case R.id.group_chat:

					if (!TextUtils.isEmpty(hxId)) {
						intent = new Intent(mActivity, ChatActivity.class);
						intent.putExtra("TYPE", "GroupChat");
						intent.putExtra("DATA", JSONUtil.toString(map));
						intent.putExtra("LIST", JSONUtil.toString(merberList));
						// The chat screen gets the guild map, the member list as JSON, chatType 2
						// and the group id passed as userId.
						intent.putExtra("chatType", 2);
						intent.putExtra("userId", hxId);
						mActivity.startActivity(intent);
					}else {
						PrintUtil.toastMakeText("你还没有加入公会");
					}
					break;

				case R.id.ranking:
					intent = new Intent(mActivity, LeaderBoardActivity.class);
					intent.putExtra("guildId", guildId);
					mActivity.startActivity(intent);
					break;
				default:
					break;
				}
			}

		}
	};

	private void getGuild() {
		BuiletinBo.getBasicInfo(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					map = result.getMapStr();
					ImageLoader.getInstance().displayImage(map.get("avatarUrl"), homeIv);
					comNameTv.setText(map.get("companyName"));
					// The count arrives as text. A positive value such as "3" shows the unread
					// marker, while "0" or an empty value leaves the marker as it is.
					String count = map.get("count");
					if (!TextUtils.isEmpty(count)) {
						int countInt = Integer.parseInt(count);
						if (countInt > 0) {
							setReadNotice();
						}
					}
					
					noticeBoardList = map.get("noticeBoardList");
					if (!TextUtils.isEmpty(noticeBoardList)) {
						initBoard(noticeBoardList);
					}
					hxId = map.get("groupId");// getgroupId
					User user = UserCache.getUser();
					user.setGroupId(hxId);
					user.setCompanyName(map.get("companyName"));
					user.setIsGuild("y");
					user.setGroupAvatarUrl(map.get("avatarUrl"));
					user.setGroupName(map.get("companyName"));
					UserCache.putUser(user);
					guildId =map.get("guildId");
				} else if ("20003".equals(result.getRetCode())) {
					// This response code flags the cached user as not in a guild, so clickListener
					// then shows the dialog for every button.
					User user = UserCache.getUser();
					user.setIsGuild("n");
					UserCache.putUser(user);
					noGuildDialog.show();
					comNameTv.setText("暂无公会");
				}else {
					result.printErrorMsg();
				}
			}
		});

	}

	public void setReadNotice() {
		msgReadIv.setVisibility(View.VISIBLE);
	}

	public void initBoard(String noticeBoardList) {
		// Cleared first, so repeated calls from refreshBoard replace the rows instead of stacking
		// them.
		boardLayout.removeAllViews();
		final List<BuiletinBoard> boardList = JSONUtil.getListObj(noticeBoardList, BuiletinBoard.class);
		// Shows at most three notices. With five entries only the first three become rows; with
		// two, both do.
		for (int i = 0; i < 3 && i<boardList.size(); i++) {
			final BuiletinBoard board = boardList.get(i);
			View view = mInflater.inflate(R.layout.item_board_title, null);
			final View readIv = view.findViewById(R.id.read);
			readIv.setVisibility(View.GONE);
			TextView typeTv = (TextView) view.findViewById(R.id.type);
			typeTv.setText(board.getTypeContent());
			final TextView titleTv = (TextView) view.findViewById(R.id.title);
			titleTv.setText(board.getNoticeTitle());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, BuiletinDetailActivity.class);
					intent.putExtra("id", board.getId());
					readIv.setVisibility(View.GONE);
					mActivity.startActivity(intent);
				}
			});
			boardLayout.addView(view);
		}
	}

	/**
	 * Unlike getGuild, this updates only the notice rows. Name, avatar, ids and the unread marker
	 * keep their earlier values, and failed responses are dropped without a message.
	 */
	public void refreshBoard() {
		BuiletinBo.getBasicInfo(new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					String newNoticeBoardList = result.getMapStr().get("noticeBoardList");
					// Rebuilds only when the new list is non-empty and differs from the cached
					// text, so an empty reply keeps the old rows.
					if (!TextUtils.isEmpty(newNoticeBoardList) && !newNoticeBoardList.equals(noticeBoardList)) {
						noticeBoardList = newNoticeBoardList;
						initBoard(noticeBoardList);
					}
				}
			}
		});

	}

}
