/*
 * Shows the installed version code, read from BaseApplication, after a fixed label. It is set once
 * on create and is not refreshed while the screen stays open.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.BaseApplication;
import com.rallarex.android.zhiyou.R;

/**
 * 关于我们: the app's name and the installed version code. Opened from SetActivity.
 */
public class AboutActivity extends BaseActivity {

    @FindViewById(id = R.id.version)
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionTv.setText("版本号：" + BaseApplication.getPackageVersionCode());
    }
}
