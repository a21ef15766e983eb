/*
 * Shows and changes three notification switches: group chat messages, friend messages and task
 * progress reminders. The group and friend states are "Y"/"N" strings loaded from the cached User
 * at start, with "Y" as the default when a value is absent. Each click flips the field, the
 * toggle, the cached User and the Easemob chat settings together. The reminder switch is stored
 * separately in StringCache under "GETUI_PUSH_SWITCH", where "1" means off and a missing key means
 * on. The fields are loaded in onCreate before pushShow paints the toggles, so that order must
 * hold.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.entity.User;
import com.zcw.togglebutton.ToggleButton;

/**
 * funtion :Push settings
 *
 */
public class PushSetActivity extends BaseActivity {

    //Group message switch
    @FindViewById(id = R.id.group_push)
    private ToggleButton groupPushBtn;
    //Friend news
    @FindViewById(id = R.id.friend_push)
    private ToggleButton friendPushBtn;
    // 任务进度提醒
    @FindViewById(id = R.id.remind)
    private ToggleButton remindPushBtn;


    /**
     * Both fields mirror the cached User's values, and the click handler tests them to decide
     * which way to flip.
     */
    private String chatPush = "Y";
    private String friendPush = "Y";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_set);
        // These two switches use plain click listeners rather than toggle-change listeners, so
        // each branch of the handler sets the toggle state itself.
        groupPushBtn.setOnClickListener(onClickListener);
        friendPushBtn.setOnClickListener(onClickListener);


        // A null value in the cache keeps the "Y" default, so a user with no saved preference
        // starts with both switches on.
        if (UserCache.getUser().getChatPush() != null) {
            chatPush = UserCache.getUser().getChatPush();
        }
        if (UserCache.getUser().getFriendPush() != null) {
            friendPush = UserCache.getUser().getFriendPush();
        }
        pushShow();
        initTaskSwitch();
    }

    private void initTaskSwitch() {

        String pushSwitch = StringCache.get("GETUI_PUSH_SWITCH");
        // Any value other than "1", including no value, shows the reminder as on.
        if ("1".equals(pushSwitch)) {
            remindPushBtn.setToggleOff(true);
        } else {
            remindPushBtn.setToggleOn(true);
        }

        // The listener only writes the flag. Turning it on removes the key instead of storing
        // another value, which keeps the rule that a missing key means on.
        remindPushBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {

                if (on) {
                    StringCache.remove("GETUI_PUSH_SWITCH");
                    PrintUtil.toastMakeText("打开任务进度提醒");

                } else {
                    StringCache.put("GETUI_PUSH_SWITCH", "1");
                    PrintUtil.toastMakeText("关闭任务进度提醒");
                }

            }
        });
    }

    /**
     * Friends and group chat information push on and off display
     * Y means open N means close
     */

    private void pushShow() {
        // Anything other than exactly "Y", such as "N" or an unexpected value, shows the switch as
        // off.
        if ("Y".equals(chatPush)) {
            groupPushBtn.setToggleOn(true);
        } else {
            groupPushBtn.setToggleOff(true);
        }

        if ("Y".equals(friendPush)) {
            friendPushBtn.setToggleOn(true);
        } else {
            friendPushBtn.setToggleOff(true);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // The group id is read from the cached User on every click, so it reflects the latest
            // cached state.
            String groupId = UserCache.getUser().getGroupId();
            EMChatOptions chatOptions = null;

            switch (v.getId()) {

                // The group switch only blocks or unblocks the group and leaves the chat
                // notification options unchanged.
                case R.id.group_push:
                    if ("Y".equals(chatPush)) {//Y到N
                        chatPush = "N";

                        groupPushBtn.setToggleOff(true);
                        // The whole User is read, changed and written back, so its other cached
                        // fields keep their values.
                        User user = UserCache.getUser();
                        user.setChatPush(chatPush);
                        UserCache.putUser(user);
                        PrintUtil.toastMakeText("屏蔽成功");
                        try {
                            // The cached User is updated before the Easemob call. A failed block
                            // therefore still leaves the preference saved as "N"; the exception is
                            // only printed.
                            EMGroupManager.getInstance().blockGroupMessage(groupId);// Block group messages
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    } else {//N到Y
                        chatPush = "Y";

                        groupPushBtn.setToggleOn(true);
                        User user = UserCache.getUser();
                        user.setChatPush(chatPush);
                        UserCache.putUser(user);
                        PrintUtil.toastMakeText("解除屏蔽成功");
                        try {
                            EMGroupManager.getInstance().unblockGroupMessage(groupId);// Unblock group messages
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.friend_push:
                    // Turning friend push off disables background notifications, sound and
                    // vibration in the chat options and turns off the EaseUI notifier. Turning it
                    // on restores all of them.
                    chatOptions = EMChatManager.getInstance()
                            .getChatOptions();
                    if ("Y".equals(friendPush)) {//Y到N
                        // Disable friend notifications: background notification, sound and vibration
                        friendPush = "N";
                        friendPushBtn.setToggleOff(true);
                        User user = UserCache.getUser();
                        PrintUtil.toastMakeText("屏蔽成功");
                        user.setFriendPush(friendPush);
                        chatOptions.setShowNotificationInBackgroud(false);
                        chatOptions.setNoticeBySound(false);
                        chatOptions.setNoticedByVibrate(false);
                        UserCache.putUser(user);
                        EaseUI.getInstance().getNotifier().setisNotifier
                                (false);
                        // Both friend-switch branches also block or unblock the group when a group
                        // id is set; unblocking waits for group push to be on. An empty id skips the call.
                        if (!TextUtils.isEmpty(groupId)) {
                            try {
                                EMGroupManager.getInstance().blockGroupMessage(groupId);// Block group messages
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {//N到Y
                        // Enable friend notifications
                        friendPush = "Y";
                        friendPushBtn.setToggleOn(true);
                        chatOptions.setShowNotificationInBackgroud(true);
                        chatOptions.setNoticeBySound(true);
                        chatOptions.setNoticedByVibrate(true);
                        User user = UserCache.getUser();
                        PrintUtil.toastMakeText("解除屏蔽成功");
                        user.setFriendPush(friendPush);
                        UserCache.putUser(user);
                        EaseUI.getInstance().getNotifier().setisNotifier
                                (true);
                        if (!TextUtils.isEmpty(groupId) && "Y".equals(chatPush)) {
                            try {
                                EMGroupManager.getInstance().unblockGroupMessage(groupId);// Unblock group messages
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

            }
        }
    };
}
