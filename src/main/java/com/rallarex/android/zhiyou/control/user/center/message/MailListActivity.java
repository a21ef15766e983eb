/*
 * Shows the user's contacts as three expandable groups (friends, temporary chats and blacklist)
 * and lets them search these groups, swipe-delete entries and open a profile. In onStart, the chat
 * SDK supplies the usernames for each group. Each set is joined into a comma-separated id string
 * and passed to MessageBo.friendList. Each success callback replaces one list, rebuilds
 * allFriendList through setData and refreshes the expandable adapter. Typing in the search field
 * swaps the expandable list for a flat list that is filtered from the same three lists.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.FriendGroup;
import com.rallarex.android.zhiyou.entity.SearchEntity;
import com.rallarex.android.zhiyou.entity.User;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Views marked with FindViewById are bound by that annotation, so they are already non-null when
 * onCreate registers the listeners.
 */
public class MailListActivity extends BaseActivity {
	private BaseSwipeMenuExpandableListAdapter adapter;
	@FindViewById(id = R.id.listview)
	private SwipeMenuExpandableListView firendLv;
	@FindViewById(id = R.id.mail_btn)
	private ImageView mailBtn;
	@FindViewById(id = R.id.message)
	private EditText messageEt;
	@FindViewById(id = R.id.search_listview)
	private ListView searchLv;
	private List<SearchEntity> searchList;
	private BaseAdapter listAdapter;
	@FindViewById(id = R.id.no_friend_layout)
	private LinearLayout noFriendLayout;
	/**
	 * Index 0 holds friends, 1 temporary chats and 2 the blacklist; the menu handler, deleteFriend
	 * and both adapters all rely on this order.
	 */
	private FriendGroup[] allFriendList;
	private List<SearchEntity> temporaryFriendList;
	private List<SearchEntity> noFriendList;
	private List<SearchEntity> friendList;
	/**
	 * Comma-joined usernames from getFriend; getTemporaryFriend reads it to leave friends out of
	 * the temporary group, so getFriend must run first.
	 */
	private String friendId = null;
	private String noFriendId = null;
	/**
	 * Scratch list that the search watcher clears and refills on every text change.
	 */
	private List<SearchEntity> allList = new ArrayList<SearchEntity>();
	private WaitDialog waitDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list);
		allFriendList = new FriendGroup[3];
		temporaryFriendList = new ArrayList<SearchEntity>();
		friendList = new ArrayList<SearchEntity>();
		searchList = new ArrayList<SearchEntity>();
		noFriendList = new ArrayList<SearchEntity>();
		listAdapter = new searchAdapter();
		waitDialog = new WaitDialog(mActivity);
		searchLv.setAdapter(listAdapter);
		searchLv.setOnItemClickListener(itemClickListener);
		firendLv.setOnChildClickListener(onChildClickListener);
		firendLv.setMenuCreator(creator);
		firendLv.setOnMenuItemClickListener(onMenuItemClickListenerForExpandable);
		mailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, AddFriendActivity.class));
			}
		});
		messageEt.addTextChangedListener(textWatcher);
		messageEt.setOnKeyListener(onKeyListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Order matters: getFriend sets friendId before getTemporaryFriend reads it, and setData
		// fills allFriendList before the adapter asks for group and child counts.
		try {
			EMContactManager.getInstance().setContactListener(
					new MyContactListener());
			getFriend();
			getNoFriend();
			getTemporaryFriend();
			setData();
			adapter = new swAdapter();
			firendLv.setAdapter(adapter);
			// Expands each of the three groups so that every row is visible when the screen opens.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				firendLv.expandGroup(i);
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (EaseMobException e2) {
			e2.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		// The listener is installed before super.onRestart; onStart, which follows a restart,
		// installs a fresh MyContactListener again.
		EMContactManager.getInstance().setContactListener(
				new MyContactListener());
		super.onRestart();
	}

	/**
	 * Reacts to contact events from the chat SDK. Added and agreed users are passed to
	 * acceptInvitation, and deleted users are removed with deleteContact, one at a time. A failure
	 * is printed and the loop goes on with the next username.
	 */
	private class MyContactListener implements EMContactListener {

		@Override
		public void onContactAdded(List<String> usernames) {
			for (int i = 0; i < usernames.size(); i++) {
				try {
					EMChatManager.getInstance().acceptInvitation(usernames.get(i));
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void onContactDeleted(List<String> usernames) {
			for (int i = 0; i < usernames.size(); i++) {
				try {
					EMContactManager.getInstance().deleteContact(usernames.get(i));
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onContactInvited(String username, String reason) {
		}

		@Override
		public void onContactAgreed(String username) {
			try {
				EMChatManager.getInstance().acceptInvitation(username);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onContactRefused(String username) {

		}
	}

	/**
	 * Group headers get no swipe menu; each child row gets a single red delete item, 75 units wide
	 * and converted through Window.toPx.
	 */
	private SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {

		@Override
		public void createGroup(SwipeMenu menu) {

		}

		@Override
		public void createChild(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
			deleteItem.setTitle("删除");
			deleteItem.setWidth(Window.toPx(75));
			deleteItem.setTitleColor(Color.parseColor("#ffffff"));
			deleteItem.setTitleSize(14);
			deleteItem.setBackground(new ColorDrawable(Color
					.parseColor("#f75555")));
			menu.addMenuItem(deleteItem);
		}
	};
	private SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable onMenuItemClickListenerForExpandable = new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {

		@Override
		public boolean onMenuItemClick(int groupPosition, int childPosition,
				SwipeMenu menu, int index) {
			// The row is looked up before the branch, so groupPosition selects both the entity and
			// the delete path: unblock for 2, SDK contact removal for 1, and a server delete plus
			// SDK removal for 0.
			SearchEntity searchEntity = allFriendList[groupPosition]
					.getGroupList().get(childPosition);
			// 黑名单
			if (groupPosition == 2) {
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(
							searchEntity.getHxId());
					// Removed by index only after the SDK call returns without an exception; on
					// failure the row stays in the list.
					noFriendList.remove(childPosition);
					adapter.notifyDataSetChanged();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			} else if (groupPosition == 1) {
				try {
					EMContactManager.getInstance().deleteContact(
							searchEntity.getHxId());
					temporaryFriendList.remove(childPosition);
					adapter.notifyDataSetChanged();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			} else {
				// For group 0, the row is removed later, in deleteFriend's callback, and only when
				// the server reports success; the SDK deleteContact below runs at once either way.
				deleteFriend(searchEntity.getHxId(), groupPosition,
						childPosition);
				try {
					EMContactManager.getInstance().deleteContact(
							searchEntity.getHxId());
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

			}
			return false;
		}
	};

	// 点击进入好友主页
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// userId identifies the profile to open, and hxId is only used for the blacklist
			// check.
			String userId = allFriendList[groupPosition].getGroupList()
					.get(childPosition).getUserId();
			String hxId = allFriendList[groupPosition].getGroupList()
					.get(childPosition).getHxId();
			// A hxId found in the blacklist opens the profile with the extra "Black" set to
			// "YES"; any other row opens it without that extra.
			if (isBlackListed(hxId)) {
				startActivity(new Intent(mActivity, FriendHomeActivity.class)
						.putExtra("USERID", userId).putExtra(
								"TYPE",
								allFriendList[groupPosition].getGroupList()
										.get(childPosition).getType()).putExtra(
								"Black", "YES"));
			} else {
				startActivity(new Intent(mActivity, FriendHomeActivity.class)
						.putExtra("USERID", userId).putExtra(
								"TYPE",
								allFriendList[groupPosition].getGroupList()
										.get(childPosition).getType()));
			}
			// Returning true marks the click as consumed by this listener.
			return true;
		}
	};

	/**
	 * Linear scan of the blacklist group by hxId; a null hxId never matches and gives false.
	 */
	private boolean isBlackListed(String hxId) {
		for (SearchEntity entity : noFriendList) {
			if (hxId != null && hxId.equals(entity.getHxId())) {
				return true;
			}
		}
		return false;
	}

	// 删除好友
	private void deleteFriend(String hxId, final int position,
			final int childPosition) {
		MessageBo.deleteFriend(hxId, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					PrintUtil.log("删除成功");
					if (position == 0) {
						friendList.remove(childPosition);
					} else if (position == 1) {
						temporaryFriendList.remove(childPosition);
					}
					if (position == 2) {
						noFriendList.remove(childPosition);
					}

					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}

			}
		});
	}

	// 分组
	private void setData() {
		FriendGroup friendGroup = new FriendGroup();
		friendGroup.setGroupName("我的好友");
		friendGroup.setGroupList(friendList);
		allFriendList[0] = friendGroup;
		// 临时会话
		FriendGroup tempFriendGroup = new FriendGroup();
		tempFriendGroup.setGroupName("临时会话");
		tempFriendGroup.setGroupList(temporaryFriendList);
		allFriendList[1] = tempFriendGroup;
		// 黑名单
		FriendGroup noFriendGroup = new FriendGroup();
		noFriendGroup.setGroupName("黑名单");
		noFriendGroup.setGroupList(noFriendList);
		allFriendList[2] = noFriendGroup;

	}

	/**
	 * Expandable adapter backed by allFriendList. Group rows show the name, expand icon and member
	 * count, and child rows show the name and avatar. Every row can be swiped, but the creator
	 * gives a menu only to children.
	 */
	private class swAdapter extends BaseSwipeMenuExpandableListAdapter {

		@Override
		public boolean isGroupSwipable(int groupPosition) {
			return true;
		}

		@Override
		public boolean isChildSwipable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public ContentViewWrapper getGroupViewAndReUsable(int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHomeHolder uHolder = null;
			// reUseable is false only for a freshly inflated view; the wrapper passes this flag to
			// the swipe list.
			boolean reUseable = true;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mail_group, null);
				uHolder = new ViewHomeHolder(convertView);
				convertView.setTag(uHolder);
				reUseable = false;
			} else {
				uHolder = (ViewHomeHolder) convertView.getTag();
			}
			FriendGroup group = allFriendList[groupPosition];
			uHolder.homeTitleTv.setText(group.getGroupName());
			if (!isExpanded) {
				uHolder.homeCheckBtn
						.setBackgroundResource(R.mipmap.bg_mail_check_no);
			} else {
				uHolder.homeCheckBtn
						.setBackgroundResource(R.mipmap.bg_mail_check);
			}
			// The count text is the group's list size; an empty group shows "0".
			if (group.getGroupList().size() > 0) {
                int num = group.getGroupList().size();
				uHolder.friendNumTv.setText(String.valueOf(num));
			} else {
				uHolder.friendNumTv.setText("0");
			}
			return new ContentViewWrapper(convertView, reUseable);
		}

		@Override
		public ContentViewWrapper getChildViewAndReUsable(int groupPosition,
				int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder uHolder = null;
			boolean reUseable = true;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mail_list, null);
				uHolder = new ViewHolder(convertView);
				convertView.setTag(uHolder);
				reUseable = false;
			} else {
				uHolder = (ViewHolder) convertView.getTag();
			}

			SearchEntity data = allFriendList[groupPosition].getGroupList()
					.get(childPosition);
			// A non-empty remark name takes priority over the nickname.
			if (!TextUtils.isEmpty(data.getRemarkName())) {
				uHolder.nameTv.setText(data.getRemarkName());
			} else {
				uHolder.nameTv.setText(data.getNickname());
			}
			// Avatar choice: load the URL when one is present; otherwise use the woman placeholder
			// if sex equals "female", and the man placeholder for any other or empty value.
			if (!TextUtils.isEmpty(data.getAvatarUrl())) {
				ImageLoader.getInstance().displayImage(data.getAvatarUrl(),
						uHolder.headIv);
			} else if (!TextUtils.isEmpty(data.getSex())
					&& "female".equals(data.getSex())) {
				uHolder.headIv.setImageDrawable(getResources().getDrawable(
						R.mipmap.bg_woman));
			} else {
				uHolder.headIv.setImageDrawable(getResources().getDrawable(
						R.mipmap.bg_man));
			}
			return new ContentViewWrapper(convertView, reUseable);
		}

		@Override
		public int getGroupCount() {
			return allFriendList.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return allFriendList[groupPosition].getGroupList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return allFriendList[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return allFriendList[groupPosition].getGroupList()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Ids are plain positions, so they are not stable and change when rows are removed.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolder {
			private CircleImageView headIv;
			private TextView nameTv;
			private LinearLayout frontLayout;

			public ViewHolder(View convertView) {
				headIv = (CircleImageView) convertView.findViewById(R.id.head);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				frontLayout = (LinearLayout) convertView
						.findViewById(R.id.id_front);
			}
		}

		class ViewHomeHolder {
			private TextView homeTitleTv, friendNumTv;
			private ImageView homeCheckBtn;

			public ViewHomeHolder(View convertView) {
				friendNumTv = (TextView) convertView
						.findViewById(R.id.friend_num);
				homeTitleTv = (TextView) convertView
						.findViewById(R.id.home_title);
				homeCheckBtn = (ImageView) convertView
						.findViewById(R.id.home_check);
			}
		}
	}

	/**
	 * Joins the SDK contact usernames, e.g. ["a","b","c"] gives "a,b,c". friendId is reset first
	 * so ids from an earlier onStart do not carry over. With no contacts it stays null and no
	 * request is sent.
	 */
	private void getFriend() throws EaseMobException {
		List<String> onFriendList = EMContactManager.getInstance()
				.getContactUserNames();
		PrintUtil.log("friendList:" + onFriendList);
		friendId = null;
		for (int i = 0; i < onFriendList.size(); i++) {
			if (friendId == null) {
				friendId = onFriendList.get(i);
			} else {
				friendId = friendId + "," + onFriendList.get(i);
			}
		}
		if (!TextUtils.isEmpty(friendId)) {
			getFriendList(friendId);
		}
	}

	// 获取普通的好友
	private void getFriendList(final String friendId) {
		waitDialog.show();
		MessageBo.friendList(friendId, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				waitDialog.dismiss();
				if (result.isSuccess()) {
					// Replaces the friends list object, which is why setData must rebuild the
					// groups before the refresh.
					friendList = result.getListObj(SearchEntity.class);
					setData();
					adapter.notifyDataSetChanged();

				} else {
					result.printErrorMsg();
				}

			}
		});
	}

	// 获取临时会话
	private void getTemporaryFriend() throws EaseMobException {
		Hashtable<String, EMConversation> normalFriendList = EMChatManager
				.getInstance().getAllConversations();
		List<String> temorayFriendId = new ArrayList<String>();
		Set<Map.Entry<String, EMConversation>> entries = normalFriendList
				.entrySet();
		if (entries != null) {
			Iterator<java.util.Map.Entry<String, EMConversation>> iterator = entries
					.iterator();
			while (iterator.hasNext()) {
				java.util.Map.Entry<String, EMConversation> entry = iterator
						.next();
				String key = entry.getKey();
				temorayFriendId.add(key);
			}
		}
		if (!TextUtils.isEmpty(friendId)) {
			String friendIdStr[] = friendId.split(",");
			List<String> friendIdArray = Arrays.asList(friendIdStr);
			List<String> temporaryList = new ArrayList<String>();
			for (String str : friendIdArray) {
				if (!temorayFriendId.contains(str)) {
					temporaryList.add(str);
				}

			}
			// removeAll deletes every copy of each friend id from the conversation key list.
			temorayFriendId.removeAll(friendIdArray);
		}
		String temorayList = null;
		for (int i = 0; i < temorayFriendId.size(); i++) {
			if (temorayList == null) {
				temorayList = temorayFriendId.get(i);
			} else {
				temorayList = temorayList + "," + temorayFriendId.get(i);
			}
		}
		if (!TextUtils.isEmpty(temorayList)) {
			getTemporaryFriendList(temorayList);
		}

	}

	private void getTemporaryFriendList(String TemporaryFrient) {
		MessageBo.friendList(TemporaryFrient, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					temporaryFriendList = result.getListObj(SearchEntity.class);
					setData();
					adapter.notifyDataSetChanged();

				} else {
					result.printErrorMsg();
				}

			}
		});
	}

	// 获取黑名单中的好友
	private void getNoFriend() throws EaseMobException {
		// Before any network call, the SDK blacklist is stored on the cached User through
		// UserCache.putUser.
		List<String> onFriendList = EMContactManager.getInstance()
				.getBlackListUsernames();
		User user = UserCache.getUser();
		user.setBlackList(onFriendList);
		UserCache.putUser(user);
		noFriendId = null;
		for (int i = 0; i < onFriendList.size(); i++) {
			if (noFriendId == null) {
				noFriendId = onFriendList.get(i);
			} else {
				noFriendId = noFriendId + "," + onFriendList.get(i);
			}
		}
		if (!TextUtils.isEmpty(noFriendId)) {
			getNoFriendList();
		}
	}

	/**
	 * Uses the noFriendId field that getNoFriend built just before calling this.
	 */
	private void getNoFriendList() {
		// Only group 2 is rebound here, and the list is then refreshed.
		MessageBo.friendList(noFriendId, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					// setData rebuilds all three groups so that index 2 refers to this new list.
					noFriendList = result.getListObj(SearchEntity.class);
					setData();
					adapter.notifyDataSetChanged();
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	/**
	 * Flat adapter for search results. Rows show only the nickname, even when a remark name
	 * exists, and getItem returns the position rather than the entity.
	 */
	private class searchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchList.size();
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
			ViewHolder uHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_mail_list, null);
				uHolder = new ViewHolder(convertView);
				convertView.setTag(uHolder);
			} else {
				uHolder = (ViewHolder) convertView.getTag();
			}
			SearchEntity data = searchList.get(position);
			uHolder.nameTv.setText(data.getNickname());
			if (!TextUtils.isEmpty(data.getAvatarUrl())) {
				ImageLoader.getInstance().displayImage(data.getAvatarUrl(),
						uHolder.headIv);
			} else {
				// The drawable is cleared so that a recycled row does not keep an earlier avatar
				// behind the placeholder background.
				uHolder.headIv.setImageDrawable(null);
				if (!TextUtils.isEmpty(data.getSex())
						&& "female".equals(data.getSex())) {
					uHolder.headIv.setBackgroundResource(R.mipmap.bg_woman);
				} else {
					uHolder.headIv.setBackgroundResource(R.mipmap.bg_man);
				}

			}
			return convertView;
		}

		class ViewHolder {
			private CircleImageView headIv;
			private TextView nameTv;
			private LinearLayout frontLayout;

			public ViewHolder(View convertView) {
				headIv = (CircleImageView) convertView.findViewById(R.id.head);
				nameTv = (TextView) convertView.findViewById(R.id.name);
				frontLayout = (LinearLayout) convertView
						.findViewById(R.id.id_front);
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The full field text is read on each change, so each keystroke rebuilds the results
			// from scratch.
			String key = messageEt.getText().toString();
			searchList.clear();
			// An empty query shows the grouped list again and hides the flat search list.
			if (TextUtils.isEmpty(key)) {
				firendLv.setVisibility(View.VISIBLE);
				searchLv.setVisibility(View.GONE);
			} else {
				allList.clear();
				firendLv.setVisibility(View.GONE);
				searchLv.setVisibility(View.VISIBLE);
				// The search pool is friends, then blacklist, then temporary chats. An entity
				// present in two lists is matched twice.
				allList.addAll(friendList);
				allList.addAll(noFriendList);
				allList.addAll(temporaryFriendList);
				for (SearchEntity data : allList) {
					String name = data.getNickname();
					String realName = data.getRealName();
					String remarkName = data.getRemarkName();
					// Case-sensitive substring match against nickname, real name or remark name;
					// empty or null fields are skipped. For example, "li" matches the nickname
					// "xiaoli" but not "Li".
					if ((!TextUtils.isEmpty(name) && name.contains(key))
							|| ((!TextUtils.isEmpty(realName) && realName
									.contains(key)))
							|| ((!TextUtils.isEmpty(remarkName) && remarkName
									.contains(key)))) {
						searchList.add(data);
					}
				}
				// With no matches, the empty-state layout replaces the search list.
				if (searchList.size() == 0) {
					noFriendLayout.setVisibility(View.VISIBLE);
					searchLv.setVisibility(View.GONE);
				} else {
					noFriendLayout.setVisibility(View.GONE);
					searchLv.setVisibility(View.VISIBLE);
				}
			}
			listAdapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Only the Enter key-down event is consumed, after the soft keyboard is hidden; every
			// other key event is returned unhandled.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(
							view.getApplicationWindowToken(), 0);
				}
				handled = true;
			}
			return handled;
		}
	};
	// 模糊搜索
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Search results open the profile with only USERID; unlike the grouped list, no TYPE
			// or Black extra is sent.
			String userId = searchList.get(position).getUserId();
			startActivity(new Intent(mActivity, FriendHomeActivity.class)
					.putExtra("USERID", userId));

		}
	};

}
