/*
 * Base activity that sets up analytics on create and reports each resume and pause to it. It also
 * tells the server when the app comes to the foreground or goes to the background. The APP_TASK
 * string in StringCache links onStart and onStop: it is empty while no start has been reported,
 * set to "1" after the start call, and cleared once the process leaves the foreground.
 */
package com.rallarex.android.zhiyou;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.eldetec.android.geek.GeekFragmentActivity;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.umeng.analytics.MobclickAgent;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;

public class BaseActivity extends GeekFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //友盟统计加参数
        MobclickAgent.setScenarioType(mActivity, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //是否登录
        if(isActive() && UserCache.getUser() != null){
            StringCache.put("APP_TASK", "1");
            UserBo.startApplication(new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    PrintUtil.log("登入app");
                    if(!result.isSuccess()){
                        PrintUtil.log("用户状态更新失败");
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every activity stop, but it only acts when the whole process is no longer
        // foreground, not when moving between this app's own activities.
        if (this.isApplicationBroughtToBackground(mActivity)) {
            StringCache.put("APP_TASK", "");
            if(UserCache.getUser() != null){
                // The exit report needs a cached user, but the flag above is cleared either way,
                // so the next foreground start reports again.
                UserBo.exitApplication(null, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        PrintUtil.log("退出当前app");
                        if(!result.isSuccess()){
                            PrintUtil.log("用户状态更新失败");
                        }
                    }
                });
            }
        }
    }

    //判断应用是否已切到后台
    private boolean isApplicationBroughtToBackground(final Context context) {
        // getRunningTasks hides other apps' tasks, so ask whether this app's process is still in the foreground.
        final ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private boolean isActive(){
        // TextUtils.isEmpty is true for both null and "", so a flag that was never set also counts
        // as not yet reported.
        return TextUtils.isEmpty(StringCache.get("APP_TASK")) ? true : false;
    }
}
