/*
 * Security menu with two entries. The login password row opens UpdateLoginPasswordActivity
 * directly. The transaction password row first asks the server through UserBo.checkPayPassword
 * whether one exists, then opens the modify or the create screen. A WaitDialog covers the check
 * and is dismissed as soon as the callback runs.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.WaitDialog;

/**
 * funtion : Security interface
 *
 */
public class SafeActivity extends BaseActivity {

    //Login password layout
    @FindViewById(id = R.id.login_password)
    private View loginPasswordV;
    //Transaction password layout
    @FindViewById(id = R.id.transaction_password)
    private View transationPasswordV;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);

        // The dialog is built once here and reused for every check, so check() must not run before
        // onCreate.
        waitDialog = new WaitDialog(mActivity);
        loginPasswordV.setOnClickListener(onClickListener);
        transationPasswordV.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.login_password:
                    intent.setClass(mActivity, UpdateLoginPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.transaction_password:
                    check();
                    break;
            }
        }
    };

    /**
     * Check if you have transaction password
     */
    private void check() {
        // The dialog is shown before the request and dismissed first thing in the callback,
        // whatever the result.
        waitDialog.show();
        UserBo.checkPayPassword(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Data "0" opens UpdateBuyPasswordActivity, which asks for the old password.
                    // Any other value opens CreateBuyPasswordActivity, which sends none. When the
                    // Result is unsuccessful, neither screen opens.
                    if (result.getData().equals("0")) {
                        Intent intent = new Intent(mActivity, UpdateBuyPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, CreateBuyPasswordActivity.class);
                        startActivity(intent);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
