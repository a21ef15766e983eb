/*
 * Decides whether this app is in front by asking ActivityManager for the single most recent
 * running task and comparing its top activity's package with the app's own.
 */
package com.rallarex.android.zhiyou.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ComUtil {

    /**
     * 应用是否在前台:最上面的任务是本应用的(与 BaseActivity 判断切到后台相反)
     */
    public static boolean isAppOl(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // When the list is empty the check falls through and the app counts as in front; only a
        // top activity from another package gives false.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }
}
