/*
 * First step of resetting a forgotten login password. The user types a phone number, and the
 * submit button is enabled only while the field holds exactly 11 characters. Submitting asks the
 * server for a verification code of type "password". On success it opens RegisterStepTwoActivity
 * with the number in the PHONE extra. This activity is not finished, so Back returns to it.
 */
package com.rallarex.android.zhiyou.control.user.forget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.user.register.RegisterStepTwoActivity;

public class ForgetLoginPasswordStepOneActivity extends BaseActivity {

    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_login_password);

        // The watcher field is declared further down, but field initializers run before onCreate,
        // so it is already non-null here.
        phoneEt.addTextChangedListener(watcher);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the length is tested, not the content: a 10-character entry keeps the button
            // disabled, and any 11 characters, letters included, enable it.
            if (s.length() == 11) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    private void sendVerifyCode() {
        // Declared final so the anonymous callback can capture it for the PHONE extra.
        final String phone = phoneEt.getText().toString();
        UserBo.sendVerifyCode(phone, "password", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The registration step-two screen is reused as the next step of the reset
                    // flow.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, RegisterStepTwoActivity.class);
                    intent.putExtra("PHONE", phone);
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
