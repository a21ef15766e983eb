/*
 * Hosts an EaseUI chat fragment for the conversation whose partner or group hx id arrives in the
 * "userId" extra, and fills the fragment's header and member avatars according to the "TYPE"
 * extra. Group chats load basic info and join the group, single chats look up the friend, and
 * service chats or any chat with the "jobgame" id use one fixed member entry. Each lookup reports
 * through a callback that passes a title, a member list as JSON, the cached user's avatar and a
 * mode (2 for groups, 1 otherwise) to the fragment's setUserInfo. A fragment listener adds the
 * cached user's visitor details to each message it is given and routes avatar taps to the user's
 * own home page or a friend's home page. A static reference points to the screen from creation
 * until destruction.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.EaseChatPrimaryMenu;
import com.easemob.easeui.widget.MemberInfo;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.UserHomeActivity;
import com.rallarex.android.zhiyou.entity.SearchEntity;
import com.rallarex.android.zhiyou.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null once the screen is gone.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    /**
     * Hx id of the partner or group, read from the "userId" extra; onNewIntent compares against it
     * and setGroupInfo joins it as the group id.
     */
    String toChatUsername;
    protected String currentUserNick;
    /**
     * Read from "TYPE": "GroupChat", "Chat" and "SERVICE" pick the header setup and the mail
     * button's look and click action, while any other value leaves the button as the layout
     * defines it.
     */
    private String type;
    /**
     * Filled only by getFriendList's success callback, so before it answers the mail button passes
     * null USERID and TYPE extras.
     */
    private String userId;
    private String userUrl;
    /**
     * JSON member list from the cached user; getAvatarUrl parses it on each call and setGroupInfo
     * hands it to the fragment.
     */
    private String memberList;
    private String friendType;
    /**
     * 群成员或好友详情按钮
     */
    @FindViewById(id = R.id.mail_btn)
    private ImageView mailBtn;
    /**
     * Read from "MESSAGETYPE"; in a single chat, "message" makes the mail button open the friend's
     * home, and any other value, null included, makes it close this screen.
     */
    private String messageType;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activityInstance = this;
        //聊天人或群id
        toChatUsername = getIntent().getStringExtra("userId");
        chatFragment = new EaseChatFragment();
        EaseChatPrimaryMenu easeChatPrimaryMenu = new EaseChatPrimaryMenu(mActivity);
        easeChatPrimaryMenu.getHxId(toChatUsername);
        //传入参数
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setChatFragmentListener(easeChatFragmentListener);
        addFragment(R.id.container, chatFragment, EaseChatFragment.TAG, false).commit();

        //类型，是群聊还是单聊
        type = getIntent().getStringExtra("TYPE");
        messageType = getIntent().getStringExtra("MESSAGETYPE");
        User user = UserCache.getUser();
        memberList = user.getMemberInfo();
        userUrl = UserCache.getUser().getAvatarUrl();
        PrintUtil.log("userUrl:" + userUrl);
        if ("GroupChat".equals(type)) {
            //群聊
            setGroupInfo();
            mailBtn.setBackgroundResource(R.mipmap.bg_mail_list);
        } else if ("Chat".equals(type)) {
            //单聊
            getFriendList();
            mailBtn.setBackgroundResource(R.mipmap.bg_chat_user);
        } else if ("SERVICE".equals(type)) {
            //客服
            mailBtn.setVisibility(View.GONE);
            getServise();
        }
        // This check runs after the TYPE branch and overrides it: the button is hidden and the
        // service header is requested, so with TYPE "SERVICE" and id "jobgame" getServise runs
        // twice.
        if ("jobgame".equals(toChatUsername)) {
            mailBtn.setVisibility(View.GONE);
            getServise();
        }
        mailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads type and messageType at click time; a SERVICE chat has no action
                // here, and its button is hidden anyway.
                if ("GroupChat".equals(type)) {
                    //跳转成员界面
                    startActivity(new Intent(mActivity, GroupMemberActivity.class));
                } else if ("Chat".equals(type)) {
                    if ("message".equals(messageType)) {
                        startActivity(new Intent(mActivity, FriendHomeActivity.class).putExtra("USERID", userId).putExtra("TYPE",
                                friendType));
                    } else {
                        mActivity.finish();
                    }
                }
            }
        });
    }

    /**
     * Looks up a group member by hx id for avatar taps in group chats; the loop never breaks, so
     * if two entries share an hx id the last one wins.
     */
    private String getAvatarUrl(String id) {
        List<MemberInfo> memberInfoList = JSONUtil.getListObj(memberList, MemberInfo.class);
        String userId = null;
        for (MemberInfo memberInfo : memberInfoList) {
            String hxId = memberInfo.getHxId();
            // Matching uses equals, so only the whole hx id matches. It returns the member's id,
            // not an avatar URL, or null when nothing matches.
            if (hxId.equals(id)) {
                userId = memberInfo.getId();
            }
        }
        return userId;
    }

    private String getFriendId(String friendId) {
        final String[] id = new String[1];
        MessageBo.friendList(friendId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<SearchEntity> merberList = result.getListObj(SearchEntity.class);
                    id[0] = merberList.get(0).getUserId();
                } else {
                    result.printErrorMsg();
                }
            }
        });
        return id[0];
    }


    /**
     * Callbacks the fragment makes while the chat is shown; only message attributes and avatar
     * taps do work here.
     */
    private EaseChatFragment.EaseChatFragmentListener easeChatFragmentListener = new EaseChatFragment.EaseChatFragmentListener() {
        @Override
        public void onSetMessageAttributes(EMMessage message) {
            // Every message handed to this callback gets the "weichat" visitor block built from
            // the cached user.
            setUserInfoAttribute(message);
        }

        @Override
        public void onEnterToChatDetails() {

        }

        @Override
        public void onAvatarClick(String username) {
            // A tap on one's own avatar opens UserHomeActivity with CHAT=YES; in a single chat the
            // friend id comes from this screen's "USERID" extra, not from the tapped name, and in
            // any other type the tapped hx id is mapped through getAvatarUrl, which may yield
            // null.
            if (username.equals(UserCache.getUser().getHxId())) {
                //自己详情
                Intent intent = new Intent(mActivity, UserHomeActivity.class);
                intent.putExtra("CHAT", "YES");
                startActivity(intent);
            } else {
                //好友圈或者群id
                if ("Chat".equals(type)) {
                    //好友圈
                    Intent intent = new Intent(mActivity, FriendHomeActivity.class);
                    String friendId = getIntent().getStringExtra("USERID");
                    PrintUtil.log("-----------USERID--" + friendId);
                    intent.putExtra("USERID", getIntent().getStringExtra("USERID"));
                    startActivity(intent);
                } else {
                    //群id 获取用户唯一标识
                    Intent intent = new Intent(mActivity, FriendHomeActivity.class);
                    intent.putExtra("USERID",  getAvatarUrl(username));
                    startActivity(intent);
                }
            }
        }

        @Override
        public boolean onMessageBubbleClick(EMMessage emMessage) {


            return false;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {
        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {

            return false;
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            // 不设置自定义chatrow provider
            return null;
        }
    };


    /**
     * 通过接口获取信息
     */
    private void setUserInfoAttribute(EMMessage message) {
        // Falls back to the logged-in hx user name, and only while no nick is set, so it is looked
        // up at most once per screen.
        if (TextUtils.isEmpty(currentUserNick)) {
            // 默认取当前登录用户
            currentUserNick = EMChatManager.getInstance().getCurrentUser();
        }
        // Starts from any "weichat" attribute already on the message, so its other keys are kept
        // and only "visitor" is replaced.
        JSONObject weichatJson = getWeichatJSONObject(message);
        JSONObject visitorJson;

        //设置访客信息
        try {
            User user = UserCache.getUser();
            visitorJson = new JSONObject();
            visitorJson.put("userNickname", user.getNickName());
            visitorJson.put("trueName", user.getRealName());
            // qq, description and email are always sent as empty strings; the other fields come
            // from the cached user.
            visitorJson.put("qq", "");
            visitorJson.put("phone", user.getMobileNo());
            visitorJson.put("companyName", user.getCompanyName());
            visitorJson.put("description", "");
            visitorJson.put("email", "");
            weichatJson.put("visitor", visitorJson);
            // A JSONException from any put skips this line, leaving the message's attribute
            // unchanged.
            message.setAttribute("weichat", weichatJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the "cmd" attribute as {updateVisitorInfoSrc: {params: {name, avatar}}}, where name
     * is a fixed prefix followed by the current hx user name.
     */
    private void setVisitorInfoSrc(EMMessage message) {

        //设置访客来源
        String strName = "name-test from hxid:" + EMChatManager.getInstance().getCurrentUser();
        JSONObject cmdJson = new JSONObject();
        JSONObject updateVisitorInfosrcJson;
        try {
            updateVisitorInfosrcJson = new JSONObject();
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("name", strName);
            paramsJson.put("avatar", "http://style.example/images/bg_servise_head.png");
            updateVisitorInfosrcJson.put("params", paramsJson);
            cmdJson.put("updateVisitorInfoSrc", updateVisitorInfosrcJson);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set even after a JSONException, carrying whatever keys were added before it.
        message.setAttribute("cmd", cmdJson);


    }


    /**
     * Returns the message's "weichat" string parsed as JSON, or a new empty object when the
     * attribute is absent.
     */
    private JSONObject getWeichatJSONObject(EMMessage message) {
        JSONObject weichatJson = null;
        try {
            String weichatString = message.getStringAttribute("weichat", null);
            if (weichatString == null) {
                weichatJson = new JSONObject();
            } else {
                weichatJson = new JSONObject(weichatString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weichatJson;
    }

    /**
     * 显示群头像起名
     */
    private void setGroupInfo() {
        // On success the company name becomes the header title, and the cached member list
        // supplies the avatars in group mode 2.
        BuiletinBo.getBasicInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    chatFragment.setUserInfo(map.get("companyName"), memberList, userUrl, 2);
                } else {
                    result.printErrorMsg();
                }
            }
        });
        //加入群组
        try {
            // The join runs right after the info request is sent, whatever that request returns; a
            // failure is only printed.
            EMGroupManager.getInstance().joinGroup(toChatUsername);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 好友设置头像起名
     */
    private void getFriendList() {
        // Queries with the same "userId" extra that became toChatUsername.
        MessageBo.friendList(getIntent().getStringExtra("userId"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<SearchEntity> merberList = result.getListObj(SearchEntity.class);
                    // Only the first entry is used. An empty success list leaves the header unset.
                    if (merberList == null || merberList.isEmpty()) {
                        return;
                    }
                    SearchEntity searchEntity = merberList.get(0);
                    // These two fields feed the mail button's FriendHomeActivity extras.
                    userId = searchEntity.getUserId();
                    friendType = searchEntity.getType();
                    List<com.rallarex.android.zhiyou.entity.MemberInfo> merbers = new ArrayList<>();
                    com.rallarex.android.zhiyou.entity.MemberInfo member = new com.rallarex.android.zhiyou.entity.MemberInfo();
                    member.setHxId(searchEntity.getHxId());
                    member.setAvatarUrl(searchEntity.getAvatarUrl());
                    member.setRealName(searchEntity.getRealName());
                    merbers.add(member);
                    // A remark name wins over the nickname: with remark "Boss" and nickname
                    // "bob99" the header shows "Boss".
                    if (!TextUtils.isEmpty(searchEntity.getRemarkName())) {
                        chatFragment.setUserInfo(searchEntity.getRemarkName(), JSONUtil.toString(merbers), userUrl, 1);
                    } else {
                        chatFragment.setUserInfo(searchEntity.getNickname(), JSONUtil.toString(merbers), userUrl,
                                1);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 客服设置头像起名
     */
    private void getServise() {
        // On success the response body is not read; the header is always titled 客服 with one member
        // whose hx id is "jobgame" and whose avatar is fixed.
        MessageBo.friendList(getIntent().getStringExtra("userId"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<com.rallarex.android.zhiyou.entity.MemberInfo> merberList = new ArrayList<>();
                    com.rallarex.android.zhiyou.entity.MemberInfo container = new com.rallarex.android.zhiyou.entity.MemberInfo();
                    container.setHxId("jobgame");
                    container.setAvatarUrl("http://style.example/images/bg_servise_head.png");
                    merberList.add(container);
                    chatFragment.setUserInfo("客服", JSONUtil.toString(merberList), userUrl, 1);

                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 点击notification bar进入聊天页面，保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // A null extra with a set chat id counts as a different chat, so this screen finishes and
        // the new intent starts a fresh one.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the fragment, which decides whether the screen closes.
        chatFragment.onBackPressed();
    }

    /**
     * Exposes the current chat id to code holding activityInstance.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }


}
