/*
 * First step of the multi-step registration. The submit button is enabled only when the invitation
 * code is non-empty and the phone has exactly 11 characters. Submitting checks the invitation with
 * UserBo.checkInvite, and only if that succeeds does it request a "register" verification code.
 * Only when the code request also succeeds does RegisterStepTwoActivity open, with PHONE and
 * INVITECODE extras. A failure at either stage prints the server error and keeps the user here.
 */
package com.rallarex.android.zhiyou.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;

/**
 * 注册第一步
 */

public class RegisterStepOneActivity extends BaseActivity {

    @FindViewById(id = R.id.invitation_code)
    private EditText invitationCodeEt;
    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.protocol)
    private View protocolTv;
    @FindViewById(id = R.id.help)
    private TextView helpTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        initListenr();
    }

    /**
     * 初始化监听事件
     */
    private void initListenr() {
        // Both fields share one watcher, so editing either one re-runs the same enable check.
        invitationCodeEt.addTextChangedListener(watcher);
        phoneEt.addTextChangedListener(watcher);
        helpTv.setOnClickListener(onClickListener);
        submitBtn.setOnClickListener(onClickListener);
        protocolTv.setOnClickListener(onClickListener);
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id, using the same ids bound to the fields above.
            switch (v.getId()) {
                case R.id.submit:
                    checkInvite();
                    break;
                case R.id.protocol:
                    Intent protocolIntent = new Intent(mActivity, ProtocolActivity.class);
                    startActivity(protocolIntent);
                    break;
                case R.id.help:
                    Intent intent = new Intent();
                    intent.setClass(mActivity,HowToGetCodeActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by the interface.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inviteCode = invitationCodeEt.getText().toString();
            String phone = phoneEt.getText().toString();
            // The phone must be exactly 11 characters, so 10 or 12 keeps submit disabled. The
            // invitation code only needs to be non-empty here; its validity is checked on submit.
            if(!TextUtils.isEmpty(inviteCode) && phone.length() == 11){
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    /**
     * 检查激活码是否失效
     */
    private void checkInvite() {
        // Declared final so the callback forwards the same code that was checked, even if the
        // field is edited while the request runs.
        final String inviteCode = invitationCodeEt.getText().toString();
        UserBo.checkInvite(inviteCode, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    sendVerifyCode(inviteCode);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(final String inviteCode) {
        // The phone is read when the invitation check returns, not when submit was tapped.
        final String phone = phoneEt.getText().toString();
        UserBo.sendVerifyCode(phone, "register", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity,RegisterStepTwoActivity.class);
                    // These two extras are the only data passed to the next step.
                    intent.putExtra("PHONE",phone);
                    intent.putExtra("INVITECODE",inviteCode);
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
