/*
 * Startup screen with no layout: it picks the next screen from the cached user and closes itself.
 */
package com.rallarex.android.zhiyou.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.LoginActivity;

/**
 * 启动页:未登录去登录(FORM 为 WELCOME),已登录去主界面
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        if (UserCache.getUser() == null) {
            intent.setClass(mActivity, LoginActivity.class);
            intent.putExtra("FORM", "WELCOME");
        } else {
            intent.setClass(mActivity, MainActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps Back from returning to this blank screen.
        finish();
    }
}
