/*
 * Edits one profile field chosen by the TITLE extra: nickname, real name, or, for any other title,
 * email. onCreate sets the heading and hint, and limits nickname and name to 8 characters. A text
 * watcher enables submit once the input has at least two characters. On submit the title picks
 * which field goes to UserBo.updateUser, and after a successful reply the cached User gets the new
 * value and the screen closes.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.User;
import com.rallarex.android.zhiyou.util.Validate;

public class UpdateUserInfoActivity extends BaseActivity {
    @FindViewById(id = R.id.title)
    private TextView titltTv;
    @FindViewById(id = R.id.hint)
    private TextView hintTv;
    @FindViewById(id = R.id.et)
    private EditText et;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        // TITLE is compared by calling equals on the extra itself, so the extra must be present;
        // any value other than the two matched ones gives the email layout.
        String title = getIntent().getStringExtra("TITLE");
        if (title.equals("昵称")) {
            titltTv.setText("昵称");
            et.setHint("昵称");
            // LengthFilter(8) stops input at 8 characters, the upper end of the 2-8 hint; the
            // lower end is enforced only by the watcher enabling submit.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            hintTv.setText("昵称需在2-8字符之间");
        } else if (title.equals("姓名")) {
            titltTv.setText("姓名");
            et.setHint("姓名");
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            hintTv.setText("真实姓名只能修改一次");
        } else {
            titltTv.setText("邮箱");
            et.setHint("邮箱");
            hintTv.setText("请输入常用邮箱");
        }
        et.addTextChangedListener(watcher);
        submitBtn.setOnClickListener(onClickListener);
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enabled only at two or more characters: "a" keeps submit disabled, "ab" enables it.
            // This runs only after an edit, so before any typing the button keeps the state the
            // layout gives it.
            submitBtn.setEnabled(s.length() > 1);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Title is read from the intent again instead of being stored, so it drives the same
            // branch choice as in onCreate.
            String title = getIntent().getStringExtra("TITLE");
            String content = et.getText().toString();
            if (title.equals("昵称")) {
                // Email is sent as an empty string here, and nickname as null in the other call;
                // the success handler skips empty or null values, so only the edited field reaches
                // the cached user.
                updateUserInfo(content, "");
            } else if (title.equals("姓名")) {

            } else if (!Validate.isEmail(content)) {
                updateUserInfo(null,content);
            }
        }
    };

    //更新用户资料
    private void updateUserInfo(final String nickName, final String email) {
        // Dismissed only inside onResultSuccess, on both the success and the error path.
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        UserBo.updateUser(null, null, nickName, email, null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = UserCache.getUser();
                    // Only non-empty arguments overwrite fields, so the field not being edited
                    // keeps its cached value.
                    if(!TextUtils.isEmpty(nickName)){
                        user.setNickName(nickName);
                    }
                    if(!TextUtils.isEmpty(email)){
                        user.setEmail(email);
                    }
                    finish();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }
}
