/*
 * Small working replacement of EaseUI (not served by any registry), written from the app's
 * callers: the chat screen. It shows the messages of one conversation (arguments "userId" and
 * "chatType": 1 single, 2 group), a text field and a send button. Before sending, the listener may
 * add attributes to the message. setUserInfo brings the title and the members (hx id to avatar and
 * name) and may come after the screen is shown.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.MemberInfo;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.JSONUtil;
import com.rallarex.android.zhiyou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one conversation's text messages in a list, reloading them from EMChatManager on a worker
 * thread at each onResume and after each successful send, then swapping them in on the main thread
 * unless the view is gone (titleTv null). In this stub, unlike EaseUI, only onSetMessageAttributes
 * and onAvatarClick of the listener are ever called; no bubble, extend-menu, chat-details or
 * custom-row callbacks fire, and messages that others send appear only at the next reload.
 */
public class EaseChatFragment extends Fragment {
	public static final String TAG = "EaseChatFragment";

	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	private EaseChatFragmentListener listener;
	private String toChatUsername;
	private int chatType;
	private boolean showNames;
	private String title;
	private String myAvatarUrl;
	private final Map<String, MemberInfo> members = new HashMap<String, MemberInfo>();
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView titleTv;
	private ListView messageLv;
	private EditText inputEt;

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * @param membersJson JSON array of members ({hxId, avatarUrl, realName, id})
	 * @param type 1 single chat or service, 2 group (the sender's name is shown on each row)
	 */
	public void setUserInfo(String title, String membersJson, String myAvatarUrl, int type) {
		this.title = title;
		this.myAvatarUrl = myAvatarUrl;
		showNames = type == 2;
		members.clear();
		for (MemberInfo member : JSONUtil.getListObj(membersJson, MemberInfo.class)) {
			members.put(member.getHxId(), member);
		}
		if (titleTv != null) {
			titleTv.setText(title);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ease_chat_fragment, container, false);
		toChatUsername = getArguments().getString("userId");
		chatType = getArguments().getInt("chatType", 1);
		if (title == null) {
			title = getArguments().getString("NAME");
		}
		titleTv = (TextView) view.findViewById(R.id.ease_title);
		messageLv = (ListView) view.findViewById(R.id.ease_message_list);
		inputEt = (EditText) view.findViewById(R.id.ease_input);
		titleTv.setText(title);
		messageLv.setAdapter(adapter);
		view.findViewById(R.id.ease_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMessages();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		titleTv = null;
	}

	public void onBackPressed() {
		getActivity().finish();
	}

	private void send() {
		String text = inputEt.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		if (listener != null) {
			listener.onSetMessageAttributes(message);
		}
		inputEt.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				loadMessages();
			}

			@Override
			public void onError(int code, String error) {
				Toast.makeText(messageLv.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Fetches the conversation off the main thread, then shows it, newest at the bottom. */
	private void loadMessages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<EMMessage> loaded = new ArrayList<EMMessage>(
						EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (titleTv == null) {
							return;
						}
						messages.clear();
						messages.addAll(loaded);
						adapter.notifyDataSetChanged();
						messageLv.setSelection(messages.size() - 1);
					}
				});
			}
		}).start();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false);
			}
			final EMMessage message = messages.get(position);
			boolean mine = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			MemberInfo member = members.get(message.getFrom());
			((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
			ImageView avatar = (ImageView) convertView.findViewById(R.id.ease_avatar);
			avatar.setImageDrawable(null);
			String avatarUrl = mine ? myAvatarUrl : member == null ? null : member.getAvatarUrl();
			if (avatarUrl != null) {
				GeekBitmap.display(avatar, avatarUrl);
			}
			avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAvatarClick(message.getFrom());
					}
				}
			});
			TextView name = (TextView) convertView.findViewById(R.id.ease_name);
			name.setVisibility(showNames && !mine ? View.VISIBLE : View.GONE);
			name.setText(member != null && !TextUtils.isEmpty(member.getRealName()) ? member.getRealName() : message.getFrom());
			TextView content = (TextView) convertView.findViewById(R.id.ease_content);
			content.setText(message.getText());
			content.setBackgroundResource(mine ? R.color.green : R.color.white);
			content.setTextColor(parent.getResources().getColor(mine ? R.color.white : R.color.text));
			return convertView;
		}
	}
}
