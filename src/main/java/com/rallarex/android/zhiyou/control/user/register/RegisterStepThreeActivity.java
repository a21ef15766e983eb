/*
 * Final step of the multi-step registration. It shows the PHONE extra, asks for the password
 * twice, and enables submit once both fields have at least 8 characters. register sends the
 * invitation code, the phone, the CHECKCODE extra and both passwords to UserBo.register. On
 * success it caches the returned User, logs it into the chat server, closes every tracked activity
 * and opens AuthenticationActivity with FORM set to TOMAIN. The wait dialog opened before the
 * request closes on a server failure or when the chat login finishes.
 */
package com.rallarex.android.zhiyou.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.User;

/**
 * 注册第三步
 */

public class RegisterStepThreeActivity extends BaseActivity {

    @FindViewById(id = R.id.phone)
    private TextView phoneTv;
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.confirm_password)
    private EditText confirmPasswordEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;

    /**
     * Shown in register and dismissed by whichever callback ends the flow.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_three);
        waitDialog = new WaitDialog(mActivity);
        // The phone comes from the intent and is later read back from this view as the number to
        // register.
        phoneTv.setText(getIntent().getStringExtra("PHONE"));
        submitBtn.setOnClickListener(onClickListener);
        passwordEt.addTextChangedListener(watcher);
        confirmPasswordEt.addTextChangedListener(watcher);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    register();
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
            String password = passwordEt.getText().toString();
            String confirmPassword = confirmPasswordEt.getText().toString();
            // Only length is checked: an 8-character and a 9-character entry enable submit even if
            // they differ, and both are sent as typed.
            if (password.length() >= 8 && confirmPassword.length() >= 8)
                submitBtn.setEnabled(true);
            else submitBtn.setEnabled(false);
        }
    };

    /**
     * 注册
     */
    private void register() {
        String inviteCode = getIntent().getStringExtra("INVITECODE");
        String phone = phoneTv.getText().toString();
        // Read from the launching intent, not from any field on this screen.
        String checkCode = getIntent().getStringExtra("CHECKCODE");
        String password = passwordEt.getText().toString();
        String confirmPassword = confirmPasswordEt.getText().toString();
        waitDialog.show();
        UserBo.register(inviteCode, phone, checkCode, password, confirmPassword, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Cached before the chat login, so the user record is kept even if that login
                    // fails.
                    User user = result.getObj(User.class);
                    UserCache.putUser(user);
                    hxLogin(user.getHxId(), user.getHxPassword());
                } else {
                    result.printErrorMsg();
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 登录环信
     */
    private void hxLogin(String user, String pwd) {
        // Uses the hx id and password returned by the registration call.
        EMChatManager.getInstance().login(user, pwd,new EMCallBack() {
            @Override
            public void onSuccess() {
                waitDialog.dismiss();
                ActivityManager.getActivity().finishAll();
                startActivity(new Intent(mActivity, AuthenticationActivity.class)
                        .putExtra("FORM", "TOMAIN"));
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                // An error only closes the dialog and logs the message, so the user stays here
                // after a successful server registration.
                waitDialog.dismiss();
                PrintUtil.log("--------------" + s);
            }
        });
    }
}
