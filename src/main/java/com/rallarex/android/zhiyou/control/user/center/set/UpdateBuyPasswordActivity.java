/*
 * Lets a user change an existing transaction password by entering the old one and the new one
 * twice, or leave through the forget link to CheckCodeActivity. One TextWatcher on all three
 * fields enables submit once each field holds at least six characters. The click handler then
 * checks that the two new entries match and sends them with the old password through
 * UserBo.updatePassword. The screen closes on success.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.user.register.CheckCodeActivity;

/**
 * funtion Modify Trading Code interface
 *
 */
public class UpdateBuyPasswordActivity extends BaseActivity {

    //Old transaction password
    @FindViewById(id = R.id.oldPassword)
    private EditText oldPasswordEt;
    //new transaction password
    @FindViewById(id = R.id.nPassword)
    private EditText nPasswordEt;
    //Confirm transaction password
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    //forget password
    @FindViewById(id = R.id.forget)
    private View forgetTv;
    //Submit button
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_buy_password);
        // All three fields share the watcher, so an edit in any of them re-checks every length.
        oldPasswordEt.addTextChangedListener(watcher);
        passwordEt.addTextChangedListener(watcher);
        nPasswordEt.addTextChangedListener(watcher);
        submitBtn.setOnClickListener(onClickListener);
        // Both clicks share one listener and are told apart by view id in the switch below.
        forgetTv.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    setPassword();
                    break;
                case R.id.forget:
                    startActivity(new Intent(mActivity, CheckCodeActivity.class));
                    // The screen finishes after starting the code check, so pressing back does not
                    // return to it.
                    finish();
                    break;
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String oldPassword = oldPasswordEt.getText().toString();
            String password = passwordEt.getText().toString();
            String nPassword = nPasswordEt.getText().toString();
            // Only lengths are checked here, not equality. Entries of "123456", "abcdef" and
            // "abcdeg" enable the button, and the mismatch is caught on click instead.
            if (oldPassword.length() > 5 && password.length() > 5 && nPassword.length() > 5) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    /**
     * Modify the user's transaction password
     * Submit the user's old transaction password and the new transaction password
     */
    private void setPassword() {
        String oldPassword = oldPasswordEt.getText().toString();
        String password = passwordEt.getText().toString();
        String nPassword = nPasswordEt.getText().toString();

        // With new "abcdef" and confirm "abcdeg", the mismatch toast appears and the method
        // returns before any request. The old password is not compared locally.
        if (!password.equals(nPassword)) {
            PrintUtil.toastMakeText("2次密码输入不一致，请修改");
            return;
        }
        // Sends the old password with the type "payPassword", unlike the create screen, which
        // sends null and "newPassword". On failure the Result prints its error and the fields keep
        // their text.
        UserBo.updatePassword(password, nPassword, oldPassword, "payPassword", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改密码成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
