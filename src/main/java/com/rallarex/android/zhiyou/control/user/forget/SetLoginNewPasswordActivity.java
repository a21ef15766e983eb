/*
 * Final step of setting a new login password for the phone number given in the PHONE extra. The
 * same screen follows protocol acceptance: when the isFristLogin extra is "y" it shows a notice,
 * and after success it opens MainActivity instead of forcing a new login. The watcher only
 * compares lengths, and forgetPassword checks that the two entries are equal before any request is
 * sent. On failure the server's error message is printed and the user stays on the screen.
 */
package com.rallarex.android.zhiyou.control.user.forget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.LoginActivity;

public class SetLoginNewPasswordActivity extends BaseActivity {


    @FindViewById(id = R.id.phone)
    private TextView phoneTv;
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.confirm_password)
    private EditText confrimPasswordEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.notice)
    private View noticeTv;
    /**
     * Holds the isFristLogin extra: "y" for first login, otherwise any other value or null. Every
     * check uses "y".equals, so a null value is handled.
     */
    private String isFristLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_login_password);
        phoneTv.setText(getIntent().getStringExtra("PHONE"));
        submitBtn.setOnClickListener(onClickListener);
        passwordEt.addTextChangedListener(watcher);
        confrimPasswordEt.addTextChangedListener(watcher);
        isFristLogin = getIntent().getStringExtra("isFristLogin");
        if ("y".equals(isFristLogin)) {
            // The notice is hidden unless the layout shows it by default; this line only ever
            // makes it visible.
            noticeTv.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            forgetPassword();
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
            String confirmPassword = confrimPasswordEt.getText().toString();
            // Checks only length, not content: "abcdefgh" and "abcdefgx" both have 8 characters
            // and enable the button, and the mismatch is caught later in forgetPassword.
            if (password.length() >= 8 && confirmPassword.length() == password.length()) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };


    private void forgetPassword() {
        // The phone is read back from the TextView that onCreate filled from the PHONE extra.
        String phone = phoneTv.getText().toString();
        String password = passwordEt.getText().toString();
        String nPassword = confrimPasswordEt.getText().toString();
        // This equality test is the only place the two entries are compared by content.
        if (password.equals(nPassword)) {
            // Both entries are sent even though they are known to be equal at this point.
            UserBo.forgetPassword(phone, password, nPassword, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // In the first-login branch, MainActivity is started without finishing
                        // this screen, so it stays on the back stack.
                        if ("y".equals(isFristLogin)) {
                            PrintUtil.toastMakeText("修改密码成功");
                            startActivity(new Intent(mActivity,MainActivity.class));
                        } else {
                            PrintUtil.toastMakeText("修改密码成功，请重新登录");
                            // For a normal reset, every activity except LoginActivity is finished,
                            // so the user lands on the login screen.
                            ActivityManager.getActivity().finishExceptOne(LoginActivity.class);
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        } else {
            // No request is made on a mismatch; both fields keep their text.
            PrintUtil.toastMakeText("2次密码输入不一致，请重新输入");
        }
    }

}
