/*
 * Shows another user's profile, fetched with the "USERID" intent extra, and masks fields according
 * to the response's state value. State "1" fills every field and hides the hint. State "2" shows
 * the hint and masks birthday, guild level, department and position but leaves phone and email
 * untouched. Any other state masks phone and email as well and replaces the real name with a label
 * chosen by approveState. Nickname, note, title, sex and guild name are filled in every case.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;

import java.util.Map;

/**
 * 查看更多资料
 */
public class MoreDataActivity extends BaseActivity {
    @FindViewById(id = R.id.hint)
    private TextView hintTv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.nickname)
    private TextView nickNameTv;
    @FindViewById(id = R.id.remarks)
    private TextView remarksTv;
    @FindViewById(id = R.id.grade)
    private TextView gradeTv;
    @FindViewById(id = R.id.sex)
    private TextView sexTv;
    @FindViewById(id = R.id.guild)
    private TextView guildTv;
    @FindViewById(id = R.id.phone)
    private TextView phoneTv;
    @FindViewById(id = R.id.mailbox)
    private TextView mailboxTv;
    @FindViewById(id = R.id.birthday)
    private TextView birthdayTv;
    @FindViewById(id = R.id.guild_grade)
    private TextView guild_gradeTv;
    @FindViewById(id = R.id.department)
    private TextView departmentTv;
    @FindViewById(id = R.id.position)
    private TextView positionTv;

    private String type;
    private String typeBlack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_data);
        // The request is sent once per creation; the data is not reloaded when the screen resumes.
        moreData();
    }

    /**
     * 查看更多资料接口
     */
    private void moreData() {
        MessageBo.moreData(getIntent().getStringExtra("USERID"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                        Map<String,String> data = result.getMapStr();
                        // Set first so that the masked branch can overwrite the name afterwards.
                        nameTv.setText(data.get("realName"));
                    if ("2".equals(data.get("state"))) {
                        hintTv.setVisibility(View.VISIBLE);
                            // Phone and email are not set in this branch, so they keep the text
                            // the layout gives them.
                            birthdayTv.setText("***");
                            guild_gradeTv.setText("***");
                            departmentTv.setText("***");
                            positionTv.setText("***");
                    } else if ("1".equals(data.get("state"))) {
                        birthdayTv.setText(data.get("birthday"));
                        guild_gradeTv.setText(data.get("guildLevel"));
                        departmentTv.setText(data.get("industry"));
                        positionTv.setText(data.get("function"));
                        phoneTv.setText(data.get("mobileNo"));
                        mailboxTv.setText(data.get("email"));
                        hintTv.setVisibility(View.GONE);
                    } else {
                        hintTv.setVisibility(View.VISIBLE);
                            phoneTv.setText("***********");
                            mailboxTv.setText("***");
                            birthdayTv.setText("***");
                            guild_gradeTv.setText("***");
                            departmentTv.setText("***");
                            positionTv.setText("***");
                        // "user" and "userguild" both show as verified, "guild" shows as
                        // guild-verified, and any other value, including a missing one, shows as
                        // unverified.
                        if ("user".equals(data.get("approveState"))) {
                            nameTv.setText("***(已认证)");
                        } else if ("guild".equals(data.get("approveState"))) {
                            nameTv.setText("***(公会认证)");
                        } else if ("userguild".equals(data.get("approveState"))) {
                            nameTv.setText("***(已认证)");
                        } else {
                            nameTv.setText("***(未认证)");
                        }
                    }
                        nickNameTv.setText(data.get("nickname"));
                        remarksTv.setText(data.get("note"));
                        gradeTv.setText(data.get("titleOf"));
                        // Only "female" and "male" are recognized. Any other value leaves the sex
                        // text as the layout set it.
                        if (!TextUtils.isEmpty(data.get("sex")) && "female".equals(data.get("sex"))) {
                            sexTv.setText("女");
                        } else if (!TextUtils.isEmpty(data.get("sex")) && "male".equals(data.get("sex"))) {
                            sexTv.setText("男");
                        }
                        guildTv.setText(data.get("guildName"));

                } else {
                    // On failure the error is printed and every field keeps the layout's text.
                    result.printErrorMsg();
                }
            }
        });
    }
}
