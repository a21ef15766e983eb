/*
 * Small working replacement of EaseUI (not served by any registry), written from the app's
 * callers: the conversation list. Row i shows conversation i with profile i of the list handed to
 * init (name and avatar; the conversation's name when there is no profile), its last message and
 * its time. No header rows, so positions index both lists. The swipe menu comes from
 * SwipeMenuListView.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistviews.SwipeMenuListView;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.photoview.User;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.rallarex.android.zhiyou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseConversationList extends SwipeMenuListView {
	private List<EMConversation> conversations;
	private List<User> users;
	private final ConversationAdapter adapter = new ConversationAdapter();

	public EaseConversationList(Context context) {
		super(context);
	}

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EMConversation> conversationList) {
		init(conversationList, null);
	}

	public void init(List<EMConversation> conversationList, List<User> userInfoList) {
		conversations = conversationList;
		users = userInfoList;
		setAdapter(adapter);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversations == null ? 0 : conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_conversation, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			User user = users != null && position < users.size() ? users.get(position) : null;
			String name = conversation.getUserName();
			ImageView avatar = (ImageView) convertView.findViewById(R.id.ease_avatar);
			avatar.setImageDrawable(null);
			if (user != null) {
				name = !TextUtils.isEmpty(user.getRemarkName()) ? user.getRemarkName() : user.getNickname();
				GeekBitmap.display(avatar, user.getAvatarUrl());
			}
			((TextView) convertView.findViewById(R.id.ease_name)).setText(name);
			EMMessage last = conversation.getLastMessage();
			((TextView) convertView.findViewById(R.id.ease_message)).setText(last == null ? "" : last.getText());
			((TextView) convertView.findViewById(R.id.ease_time))
					.setText(last == null ? "" : timeFormat.format(new Date(last.getMsgTime())));
			return convertView;
		}
	}
}
