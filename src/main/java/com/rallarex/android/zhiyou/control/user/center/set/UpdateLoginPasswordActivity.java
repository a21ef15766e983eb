/*
 * Lets a signed-in user change the login password. All three fields share one watcher, which
 * enables the submit button only when the new password and old password are each at least 8
 * characters and the confirmation equals the new password. Submitting sends the fields to
 * UserBo.updatePassword. On success the code shows a toast and starts LoginActivity, then asks
 * ActivityManager to finish every activity except LoginActivity, so the user must sign in again
 * with the new password.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.user.LoginActivity;

public class UpdateLoginPasswordActivity extends BaseActivity {
    @FindViewById(id = R.id.oldPassword)
    private EditText oldPasswordEt;
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.nPassword)
    private EditText nPasswordEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    /**
     * The watcher ignores which field changed and its Editable argument, and rebuilds the button
     * state from all three fields. For example, new "abcdefgh", confirmation "abcdefgh" and old
     * "1234567" leave the button disabled because the old password has only 7 characters.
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
            String password = passwordEt.getText().toString();
            String nPassword = nPasswordEt.getText().toString();
            String oldPassword = oldPasswordEt.getText().toString();
            // The confirmation length needs no check of its own, because equals fails whenever the
            // lengths differ.
            if (password.length() >= 8 && oldPassword.length() >= 8 && password.equals(nPassword)) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_login_password);
        // The watcher is attached to every field, so editing any one of them re-runs the check.
        passwordEt.addTextChangedListener(watcher);
        nPasswordEt.addTextChangedListener(watcher);
        oldPasswordEt.addTextChangedListener(watcher);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });

    }

    /**
     * Reads the fields again at click time and does not repeat the watcher's checks, so it relies
     * on the button being enabled only when those checks pass.
     */
    private void updatePassword() {
        String password = passwordEt.getText().toString();
        String nPassword = nPasswordEt.getText().toString();
        String oldPassword = oldPasswordEt.getText().toString();
        // Argument order is new password, confirmation, old password, then the literal type
        // "password".
        UserBo.updatePassword(password, nPassword, oldPassword, "password", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改成功,请重新登录");
                    // The FORM extra set to TOMAIN matches the value ProtocolActivity passes when
                    // it sends the user back to login.
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("FORM","TOMAIN");
                    startActivity(intent);
                    // LoginActivity is started before the others are finished, so a login screen
                    // is still left once the stack is cleared.
                    ActivityManager.getActivity().finishExceptOne(LoginActivity.class);
                } else {
                    // On failure the screen stays open with the typed values kept, so the user can
                    // retry.
                    result.printErrorMsg();
                }
            }
        });
    }

}
