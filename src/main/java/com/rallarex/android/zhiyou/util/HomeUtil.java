/*
 * Opens a profile screen from anywhere by taking the activity returned by ActivityManager and
 * starting the new screen from it. In both methods a null or empty id does nothing.
 */
package com.rallarex.android.zhiyou.util;

import android.content.Intent;
import android.text.TextUtils;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.manager.ActivityManager;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.guild.GuildHomeActivity;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.control.user.center.message.FriendHomeActivity;

public class HomeUtil {

    // 转到主页 id为当前用户时转到个人中心，id为空时不跳转
    public static void startPersonalIntent(String id) {
        if (!TextUtils.isEmpty(id)) {
            GeekActivity activity = (GeekActivity) ActivityManager.getActivity().get();
            Intent intent = new Intent();
            // The user's own id opens the user center with no extra. Any other id opens the friend
            // home with the id under the "USERID" key, which is the key the receiving screen must
            // read.
            if (id.equals(UserCache.getUser().getId())) {
                intent.setClass(activity, UserCenterActivity.class);
            } else {
                intent.setClass(activity, FriendHomeActivity.class);
                intent.putExtra("USERID", id);
            }
            activity.startActivity(intent);
        }
    }
    // 转到公会主页
    public static void startGuildIntent(String id) {
        if (!TextUtils.isEmpty(id)) {
            GeekActivity activity = (GeekActivity) ActivityManager.getActivity().get();
            // The guild home receives the id under the "GUILDID" key.
            Intent intent = new Intent(activity, GuildHomeActivity.class);
            intent.putExtra("GUILDID", id);
            activity.startActivity(intent);
        }
    }

}
