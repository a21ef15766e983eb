/*
 * Runs the second step of invite-code registration and of login or trading password recovery,
 * where the user enters the SMS code sent to the phone shown on screen. onCreate picks one of
 * three modes from the intent extras. The mode sets the title, is sent with every verify and
 * resend request, and decides which screen opens once the server accepts the code. A 60-second
 * countdown starts when the screen opens. The hint can only resend a code after that countdown
 * ends, and each resend starts the countdown again.
 */
package com.rallarex.android.zhiyou.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.user.center.set.CreateBuyPasswordActivity;
import com.rallarex.android.zhiyou.control.user.forget.SetLoginNewPasswordActivity;

public class RegisterStepTwoActivity extends BaseActivity {

    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.phone)
    private TextView phoneTv;
    @FindViewById(id = R.id.hint)
    private TextView hintTv;

    /**
     * One of "register", "payPassword" or "password"; it is fixed in onCreate before any request
     * is sent.
     */
    private String type;
    /**
     * Holds the latest timer so onDestroy can cancel it; each countdown() call replaces it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        // The resend lockout starts at once, so the hint shows the remaining seconds instead of
        // the resend text.
        countdown();
        String inviteCode = getIntent().getStringExtra("INVITECODE");
        // An invite code takes precedence: the payPassword extra is only checked when INVITECODE
        // is missing or empty.
        if (TextUtils.isEmpty(inviteCode)) {
            String payPassword = getIntent().getStringExtra("payPassword");
            if (!TextUtils.isEmpty(payPassword)) {
                type = "payPassword";
                titleTv.setText("忘记交易密码");
            } else {
                type = "password";
                titleTv.setText("忘记登录密码");
            }
        } else {
            type = "register";
            titleTv.setText("邀请码注册");
        }
        submitBtn.setText("提交");
        // Submit stays disabled until the watcher sees exactly six characters.
        submitBtn.setEnabled(false);
        phoneTv.setText(getIntent().getStringExtra("PHONE"));
        submitBtn.setOnClickListener(onClickListener);
        hintTv.setOnClickListener(onClickListener);
        codeEt.addTextChangedListener(watcher);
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
            // Submit is only enabled once a 6-digit code has been entered
            String checkCode = codeEt.getText().toString();
            if (submitBtn.getText().toString().equals("提交")) {
                // Only the length is checked. For example, five characters leave submit disabled,
                // six enable it, and a seventh disables it again.
                submitBtn.setEnabled(checkCode.length() == 6);
            }
        }
    };

    private void checkCode() {
        // Both values are read at click time, and the phone comes from the view filled from the
        // PHONE extra. They are final so the async callback can forward them.
        final String checkCode = codeEt.getText().toString();
        final String phone = phoneTv.getText().toString();
        UserBo.checkCode(checkCode, phone, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Register mode passes phone, code and invite code on to step three. Trading
                    // password mode opens its screen with no extras. Every other mode passes only
                    // the phone.
                    if ("register".equals(type)) {
                        Intent intent = new Intent(mActivity, RegisterStepThreeActivity.class);
                        intent.putExtra("PHONE", phone);
                        intent.putExtra("CHECKCODE", checkCode);
                        intent.putExtra("INVITECODE", getIntent().getStringExtra("INVITECODE"));
                        startActivity(intent);
                    } else if ("payPassword".equals(type)) {
                        Intent intent = new Intent(mActivity, CreateBuyPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, SetLoginNewPasswordActivity.class);
                        intent.putExtra("PHONE", phone);
                        startActivity(intent);
                    }
                } else {
                    // On a server-side failure the user stays here and can edit the code and
                    // submit again.
                    result.printErrorMsg();
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    if (submitBtn.getText().toString().equals("提交")) {
                        checkCode();
                    }
                    break;
                case R.id.hint:
                    // This text is set only by the timer's onFinish, so taps during the countdown
                    // do nothing.
                    if ("重新获取验证码".equals(hintTv.getText().toString())) {
                        sendVerifyCode();
                        // The previous timer has already finished at this point, so replacing it
                        // leaves no second timer running.
                        countdown();
                    }
                    break;
            }
        }
    };

    private void sendVerifyCode() {
        final String phone = phoneTv.getText().toString();
        UserBo.sendVerifyCode(phone, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("验证码发送成功");
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void countdown() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as 59 seconds.
                hintTv.setText("接收短信大约需要" + millisUntilFinished / 1000 + "秒");
            }

            public void onFinish() {
                hintTv.setText("重新获取验证码");
            }
        }.start();
    }

    protected void onDestroy() {
        // Cancelling stops further ticks from writing to hintTv after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

}
