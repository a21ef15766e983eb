/*
 * Lets a user who has no transaction password yet choose one by typing it twice. One TextWatcher
 * on both fields re-checks them after every edit. It enables the submit button only when the two
 * entries match and are at least six characters long. A click then checks equality again and sends
 * the password through UserBo.updatePassword, closing the screen when the result is successful.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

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

/**
 * funtion : Set up shopping password (transaction password)
 *
 */
public class CreateBuyPasswordActivity extends BaseActivity {

    //new transaction password
    @FindViewById(id = R.id.nPassword)
    private EditText nPasswordEt;
    //Confirm transaction password
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    //Submit button
    @FindViewById(id = R.id.submit)
    private Button submitBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_buy_password);

        // The same watcher goes on both fields so that an edit in either one re-evaluates the
        // pair; watching only one field would leave the button state stale when the other changes.
        passwordEt.addTextChangedListener(watcher);
        nPasswordEt.addTextChangedListener(watcher);

        submitBtn.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setPassword();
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
            String password = passwordEt.getText().toString();
            String nPassword = nPasswordEt.getText().toString();
            // length() > 5 means six or more characters. "12345" on both sides keeps the button
            // disabled, "123456" on both enables it, and "123456" against "123457" disables it.
            if (password.length() > 5 && nPassword.equals(password)) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    /**
     * Set up shopping password
     */
    private void setPassword() {
        String password = passwordEt.getText().toString();
        String nPassword = nPasswordEt.getText().toString();

        // Repeats the match check from the watcher, so the submit path does not rely on the button
        // state alone.
        if (!password.equals(nPassword)) {
            PrintUtil.toastMakeText("两次密码输入不一致");
            return;
        }
        // Sends no old password (null) and the type "newPassword", unlike the modify screen, which
        // sends the old password with "payPassword". On failure the Result prints its own error
        // and the screen stays open.
        UserBo.updatePassword(password, nPassword, null, "newPassword", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("设置密码成功");
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
