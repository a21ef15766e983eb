/*
 * Checks a verification code requested for a user's mobile number, then hands that user back
 * through VerificationListener. setUser must run first, because it stores the user and the phone
 * that sendVerifyCode posts to. verificate then reads the number from the stored user. Tapping
 * send requests a code and starts a 60-second countdown that relabels the send view. A successful
 * check notifies the listener, stops the countdown and closes the dialog. Back presses and outside
 * touches cannot close it; only the close view or a successful check can.
 */
package com.rallarex.android.zhiyou.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.entity.User;

public class FirstLoginDialog extends GeekDialog {

    @FindViewById(id = R.id.close)
    private View closeIv;

    @FindViewById(id = R.id.send)
    private TextView sendTv;

    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    @FindViewById(id = R.id.code)
    private EditText codeEt;

    private User user;

    private VerificationListener mListener;

    private String phone;

    private CountDownTimer countDownTimer;

    public FirstLoginDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_login_first, -2, -2);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer keeps a running countdown from writing to the send view
                // after close, and restores the idle label.
                stopCountdown();
                dismiss();
            }
        });

        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send view's text doubles as its state: only the idle label matches, so taps
                // are ignored while the seconds are showing, until onFinish or stopCountdown
                // restores the label.
                if ("发送验证码".equals(sendTv.getText().toString())) {
                    sendVerifyCode();
                    // The countdown starts at once, not in the request callback, so it runs even
                    // when sending fails.
                    countdown();
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificate();
            }
        });


    }

    private void sendVerifyCode() {
        UserBo.sendVerifyCode(phone, "bindingDevice", new NewResultCallBack() {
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

    public void countdown() {
        // Ticks once a second for 60 seconds; millisUntilFinished / 1000 is integer division, so
        // for example 59400 ms shows as 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendTv.setText("重新发送" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                sendTv.setText("发送验证码");
            }
        }.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        sendTv.setText("发送验证码");
    }

    private void verificate() {
        String code = codeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            PrintUtil.toastMakeText("验证码没有输");
        } else {
            // Uses the same "bindingDevice" purpose string as sendVerifyCode.
            UserBo.checkCode(code, user.getMobileNo(), "bindingDevice", new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        if (mListener != null) {
                            mListener.success(user);
                        }
                        stopCountdown();
                        dismiss();
                    } else {
                        // On failure the dialog stays open and the countdown keeps running, so the
                        // user can correct the code and retry.
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键，不允许关闭
    }

    public void setUser(User user) {
        this.user = user;
        this.phone = user.getMobileNo();
    }

    public interface VerificationListener {
        void success(User user);
    }

    public void setVerificationListener(VerificationListener listener) {
        this.mListener = listener;
    }
}
