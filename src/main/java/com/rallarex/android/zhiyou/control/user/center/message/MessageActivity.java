/*
 * Shows the user's chat conversations together with two summary rows, one for unread comments and
 * one for pending friend requests, plus a button that opens the contacts screen. Each time the
 * screen starts or resumes, setUpView reloads the non-empty conversations from the chat SDK,
 * newest first, and joins their ids into a comma-separated string. It sends that string to the
 * server for matching profiles, then pads the returned list with a group entry and a
 * customer-service entry so that it lines up by position with the conversations. The fields
 * conversationList, userInfoList, index and servise are shared by the list adapter, the
 * swipe-delete handler and the row click handler, so index and servise must be -1 before each
 * rebuild. A connection listener toggles an error banner through a Handler, and a contact listener
 * reacts to contact changes.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistviews.SwipeMenu;
import com.baoyz.swipemenulistviews.SwipeMenuCreator;
import com.baoyz.swipemenulistviews.SwipeMenuItem;
import com.baoyz.swipemenulistviews.SwipeMenuListView;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.easemob.easeui.widget.photoview.User;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.SearchEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {

    @FindViewById(id = R.id.list)
    private EaseConversationList conversationListView;
    @FindViewById(id = R.id.message_layout)
    private RelativeLayout messageLayout;
    @FindViewById(id = R.id.message)
    private TextView messageTv;
    @FindViewById(id = R.id.message_context)
    private TextView messageContextTv;
    @FindViewById(id = R.id.message_read)
    private ImageView messageReadIv;
    @FindViewById(id = R.id.friend_layout)
    private RelativeLayout fiendLayout;
    @FindViewById(id = R.id.friend)
    private TextView friendTv;
    @FindViewById(id = R.id.friend_context)
    private TextView friendContextTv;
    @FindViewById(id = R.id.friend_read)
    private ImageView friendReadIv;
    @FindViewById(id = R.id.group_layout)
    private RelativeLayout groupLayout;
    @FindViewById(id = R.id.mail_btn)
    private ImageView mailBtn;
    /**
     * Shown while the profile request in setUpView is pending and dismissed in its callback, on
     * success or failure.
     */
    private WaitDialog waitDialog;
    /**
     * Conversations in display order. A row's position indexes this list, and the same position is
     * used in userInfoList by the click and delete handlers.
     */
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();

    /**
     * Profiles for the rows. It is replaced by each successful friendList response and then padded
     * so that entry i belongs to conversation i.
     */
    private List<User> userInfoList;
    private List<User> oneUserInfoList = new ArrayList<>();
    /**
     * Pending friend requests from the last noAdd response. The friend row serializes them to JSON
     * and passes them as the "DATA" extra.
     */
    private List<SearchEntity> noAddList;
    /**
     * Position of the last conversation whose user name is longer than 15 characters, where the
     * group profile is inserted; -1 when there is none.
     */
    private int index = -1;
    /**
     * Position of the "jobgame" conversation, where the service profile is inserted; -1 when there
     * is none.
     */
    private int servise = -1;
    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.message_layout://消息列表
                    startActivity(new Intent(mActivity, CommentListActivity.class));
                    break;
                case R.id.friend_layout://请求好友
                    // Sends whatever noAddList holds at the moment of the click, so the list is
                    // empty if the noAdd request has not yet returned.
                    startActivity(new Intent(mActivity, NewFriendActivity.class).putExtra("DATA",JSONUtil.toString(noAddList)));
                    break;
                case R.id.mail_btn://通讯录
                    startActivity(new Intent(mActivity, MailListActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        waitDialog = new WaitDialog(mActivity);
        userInfoList = new ArrayList<>();
        noAddList = new ArrayList<>();
        // The menu creator gives each row a single delete item, and menuItemClickListener removes
        // the tapped conversation.
        conversationListView.setMenuCreator(menuCreator);//删除对话消息
        conversationListView.setOnMenuItemClickListener(menuItemClickListener);//删除对话消息
        conversationListView.setOnItemClickListener(onItemClickListener);
        // Only wires click handlers. Data is loaded in onStart and onResume, which Android calls
        // after onCreate.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The calls below send independent requests. noAdd and read both toggle the friend row, so
        // whichever response arrives last decides whether it is shown.
        noAdd();//加好友列表
        read();//获取列表最上面的读取消息
        // Android calls onResume right after onStart, and onResume runs setUpView again after
        // resetting index and servise.
        setUpView();
        // A new contact listener is installed on every start. onDestroy clears it.
        EMContactManager.getInstance().setContactListener(new MyContactListener());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reset is needed because setUpView only assigns index and servise when a matching
        // conversation exists. Stale values would otherwise insert the group or service entry at
        // an old position.
        index = -1;
        servise = -1;
        setUpView();
        EMContactManager.getInstance().setContactListener(new MyContactListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
        index = -1;
        servise = -1;
        setUpView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        groupLayout.setOnClickListener(OnClickListener);
        messageLayout.setOnClickListener(OnClickListener);
        fiendLayout.setOnClickListener(OnClickListener);
        mailBtn.setOnClickListener(OnClickListener);
    }

    /**
     * 加好友列表
     */
    private void noAdd() {
        MessageBo.noAdd(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    noAddList = result.getListObj(SearchEntity.class);
                    if (noAddList != null && noAddList.size() > 0) {
                        fiendLayout.setVisibility(View.VISIBLE);
                        friendReadIv.setVisibility(View.VISIBLE);
                    } else {
                        fiendLayout.setVisibility(View.GONE);
                        friendReadIv.setVisibility(View.GONE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 获取列表最上面的读取消息
     */
    private void read() {
        MessageBo.contentRead(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> data = result.getMapStr();
                    // A missing or empty evaluationCount hides the comment row. A value that is
                    // not an integer makes parseInt throw inside the callback.
                    if (!TextUtils.isEmpty(data.get("evaluationCount")) && Integer.parseInt(data.get("evaluationCount")) > 0) {
                        messageReadIv.setVisibility(View.VISIBLE);
                        messageLayout.setVisibility(View.VISIBLE);
                    } else {
                        messageLayout.setVisibility(View.GONE);
                        messageReadIv.setVisibility(View.GONE);
                    }
                    // The texts are set even when the row is hidden. For example, a count of "3"
                    // and a nickname "X" give "[3条]X:", and missing keys print as "null" through
                    // string concatenation.
                    messageTv.setText("[" + data.get("evaluationCount") + "条]" + data.get("evaluationNickname") + ":");
                    messageContextTv.setText(data.get("content"));
                    // Same rule as evaluationCount, applied to addCount for the friend-request
                    // row.
                    if (!TextUtils.isEmpty(data.get("addCount")) && Integer.parseInt(data.get("addCount")) > 0) {
                        fiendLayout.setVisibility(View.VISIBLE);
                        friendReadIv.setVisibility(View.VISIBLE);
                    } else {
                        fiendLayout.setVisibility(View.GONE);
                        friendReadIv.setVisibility(View.GONE);
                    }
                    friendTv.setText("[" + data.get("addCount") + "条]" + data.get("addNickname") + ":");
                    friendContextTv.setText(data.get("message"));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Rebuilds the conversation rows from the SDK and asks the server for their profiles. Callers
     * reset index and servise first.
     */
    protected void setUpView() {
        conversationList.clear();
        oneUserInfoList.clear();
        userInfoList.clear();
        conversationList.addAll(loadConversationList());
        // hxIds stays null until the first conversation, so no leading comma is added.
        // Conversations A, B and C give "A,B,C".
        String hxIds = null;
        for (int i = 0; i < conversationList.size(); i ++) {
            EMConversation em = conversationList.get(i);
            // Later matches overwrite earlier ones, so index ends at the last long name.
            if (em.getUserName().length() > 15) {
                index = i;
            }
            if ("jobgame".equals(em.getUserName())) {
                servise = i;
            }
            if (TextUtils.isEmpty(hxIds)) {
                hxIds = em.getUserName();
            } else {
                hxIds = hxIds + "," + em.getUserName();
            }
        }

        // hxIds is non-empty only when at least one conversation was loaded.
        if (!TextUtils.isEmpty(hxIds)) {
            waitDialog.show();
            MessageBo.friendList(hxIds, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    waitDialog.dismiss();
                    if (result.isSuccess()) {
                        // The inserts below only line up if this list holds one profile for each
                        // other conversation, in conversation order.
                        userInfoList = result.getListObj(User.class);
                        // The group entry is built from the cached user's group avatar, name and
                        // id.
                        com.rallarex.android.zhiyou.entity.User user = UserCache.getUser();
                        User the = new User();
                        the.setAvatarUrl(user.getGroupAvatarUrl());
                        the.setNickname(user.getGroupName());
                        the.setHxId(user.getGroupId());
                        // This local variable shadows the servise field, which is why the field is
                        // read as MessageActivity.this.servise.
                        User servise = new User();
                        servise.setAvatarUrl("http://style.app.example/images/bg_servise_head.png");
                        servise.setNickname("客服");
                        servise.setHxId("jobgame");
                        // Example: conversations [A, G (long name), jobgame] give index 1 and
                        // servise 2. If the server returns only A's profile, the inserts give [A,
                        // group, service]. The entry at the lower position goes in first, so the
                        // higher position already counts it.
                        if (index >= 0 && index < MessageActivity.this.servise) {
                            userInfoList.add(index, the);
                        }
                        if (MessageActivity.this.servise >= 0) {
                            userInfoList.add(MessageActivity.this.servise,servise);
                        }
                        // Also covers the case with no service conversation. With index 0 and
                        // servise -1, only this branch inserts the group entry.
                        if (index > MessageActivity.this.servise) {
                            userInfoList.add(index, the);
                        }
                        conversationListView.init(conversationList,userInfoList);
                        conversationListView.refresh();
                    } else {
                        // On failure the conversations are still shown, without profiles.
                        conversationListView.init(conversationList);
                        result.printErrorMsg();
                    }
                }
            });
        } else {
            // With no conversations, an empty list is handed to the adapter so that old rows
            // disappear.
            conversationListView.init(conversationList);
            conversationListView.refresh();
        }

        EMChatManager.getInstance().addConnectionListener(connectionListener);

        // Returning false leaves each touch unconsumed, so the list still handles its own swipes
        // and clicks.
        conversationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }


    /**
     * Forwards connection events to the handler as message codes 0 and 1, so the banner is changed
     * in handleMessage.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onDisconnected(int error) {
            // -1023: 帐号被移除, -1014: 帐号在其他设备登录
            if (error == -1023 || error == -1014) {
                // These two codes only set isConflict. The banner is not shown, and the flag is
                // written to the saved state.
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };


    /**
     * Created without a Looper argument, so it is tied to the thread that builds the activity.
     * Code 0 shows the error banner and code 1 hides it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
                default:
                    break;
            }
        }

    };

    protected boolean isConflict;


    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    @FindViewById(id = R.id.fl_error_item)
    private FrameLayout errorItemContainer;

    /**
     * 获取会话列表
     */
    protected List<EMConversation> loadConversationList() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
		/**
		 * 记录每个会话最后一条消息的时间，
		 * 保证Conversation在Sort过程中最后一条消息的时间不变
		 */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Hashtable methods lock on the table itself, so holding that lock keeps other threads
        // from changing it while its values are iterated.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the error is printed and the list keeps the table's iteration order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        // Logs the whole list as JSON on every load.
        PrintUtil.log("------------list---------"+ JSONUtil.toString(list));
        return list;
    }

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    mActivity);
            // set item title
            deleteItem.setTitle("删除");
            // set item width
            deleteItem.setWidth(Window.toPx(75));
            // set item title color
            deleteItem.setTitleColor(Color.parseColor("#ffffff"));
            // set item title fontsize
            deleteItem.setTitleSize(14);
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
            // add to menu
            menu.addMenuItem(deleteItem);

        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public void onMenuItem(int position, SwipeMenu menu) {

        }

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Deletes the SDK conversation at the row's position, then resets index and servise
            // and rebuilds, because every position after the deleted row shifts by one.
            EMChatManager.getInstance().deleteConversation(conversationList.get(position).getUserName());
            MessageActivity.this.index = -1;
            servise = -1;
            setUpView();
            return false;
        }

    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<EMMessage> messages = conversationList.get(position).getAllMessages();
            // Falls back to the conversation's user name when the profile list is shorter than the
            // position, for example after a failed profile request.
            User user = position < userInfoList.size() ? userInfoList.get(position) : null;
            String hxId = user != null ? user.getHxId() : conversationList.get(position).getUserName();
            Intent intent = new Intent(mActivity, ChatActivity.class);
            // Conversations with no messages were filtered out by loadConversationList, so get(0)
            // has an element to read.
            EMMessage.ChatType type = messages.get(0).getChatType();
            String userName = messages.get(0).getUserName();
            // The chat type is matched by its enum name. A one-to-one chat with "jobgame" opens as
            // service chat, a group chat opens as a group, and any other chat opens as a plain
            // chat.
            if ("Chat".equals(String.valueOf(type)) && "jobgame".equals(userName)) {
                intent.putExtra("userId", "jobgame");
                intent.putExtra("TYPE","SERVISE");
                intent.putExtra("chatType", 1);
            } else if ("GroupChat".equals(String.valueOf(type))) {
                intent.putExtra("TYPE","GroupChat");
                intent.putExtra("chatType", 2);
            } else {
                intent.putExtra("TYPE","Chat");
                intent.putExtra("MESSAGETYPE","message");
                intent.putExtra("chatType", 1);
            }
            // Overwrites the earlier "userId" extra. For the service chat, hxId is still "jobgame"
            // because that comes from the inserted service entry.
            intent.putExtra("userId", hxId);
            if (user != null) {
                intent.putExtra("USERID", user.getUserId());
            }
            startActivity(intent);
        }
    };
    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first. With times 100 and 200, con2 is larger, so compare returns 1 and 200
        // comes first; equal times keep their order because Collections.sort is stable.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in setUpView and onStart.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        EMContactManager.getInstance().setContactListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a true value is stored, so an absent key means no conflict.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /***
     * 好友变化listener
     */
    private class MyContactListener implements EMContactListener {

        /**
         * Calls acceptInvitation for each added name. A failure is printed and the loop goes on to
         * the next name.
         */
        @Override
        public void onContactAdded(List<String> usernameList) {
            // 接受新增联系人
            for (int i = 0; i < usernameList.size(); i ++) {
                try {
                    EMChatManager.getInstance().acceptInvitation(usernameList.get(i));
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            // 被删除
            for (int i = 0; i < usernameList.size(); i ++) {
                try {
                    // Removes each name from the local contacts. A failure for one name does not
                    // stop the rest.
                    EMContactManager.getInstance().deleteContact(usernameList.get(i));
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
            // 好友请求被同意
            try {
                // Calls acceptInvitation on the chat manager for the agreeing user, and only
                // prints a failure.
                EMChatManager.getInstance().acceptInvitation(username);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onContactRefused(String username) {
            // 好友请求被拒绝
        }

    }
	
}
