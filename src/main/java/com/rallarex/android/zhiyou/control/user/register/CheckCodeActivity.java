/*
 * Checks identity before a pay password is set. It shows the cached user's mobile number and
 * enables submit once the trimmed ID card entry has at least 18 characters. Submitting requests a
 * verification code of type "payPassword" that carries the card number. On success it opens
 * RegisterStepTwoActivity with PHONE and a payPassword extra, then finishes itself so Back skips
 * this screen.
 */
package com.rallarex.android.zhiyou.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;

public class CheckCodeActivity extends BaseActivity {
    @FindViewById(id = R.id.phone)
    private TextView phoneTv;
    @FindViewById(id = R.id.submit)
    private View submitTv;

    @FindViewById(id = R.id.id_card)
    private EditText cardEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_code);
        // With no cached user, the phone field is left as the layout defines it instead of
        // throwing.
        if (UserCache.getUser() != null) {
            phoneTv.setText(UserCache.getUser().getMobileNo());
        }
        cardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String card = cardEt.getText().toString().trim();
                // Trimming means surrounding spaces do not count: 17 characters plus a space stays
                // disabled.
                submitTv.setEnabled(card.length() >= 18);
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when no user is cached, because the mobile number needed for
                // the request would be missing.
                if (UserCache.getUser() == null) {
                    return;
                }
                // This call uses the four-argument overload, which adds the trimmed card number;
                // the forgotten-password flow uses the three-argument form.
                UserBo.sendVerifyCode(UserCache.getUser().getMobileNo(), "payPassword", cardEt.getText().toString().trim(), new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            Intent intent = new Intent(mActivity, RegisterStepTwoActivity.class);
                            // The mobile number is read from the cache again inside the callback
                            // instead of being captured before the request.
                            intent.putExtra("PHONE", UserCache.getUser().getMobileNo());
                            // The payPassword extra marks this as the pay-password flow for
                            // RegisterStepTwoActivity.
                            intent.putExtra("payPassword", "payPassword");
                            startActivity(intent);
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
            }
        });
    }
}
