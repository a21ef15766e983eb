package com.rallarex.android.zhiyou.control.user.register;

import android.os.Bundle;

import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;

/**
 * 如何获得邀请码: a static help page, opened from the help link of RegisterStepOneActivity.
 */
public class HowToGetCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_get_code);
    }
}
