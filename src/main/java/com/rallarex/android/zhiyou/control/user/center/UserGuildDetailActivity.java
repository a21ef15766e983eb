/*
 * Shows the signed-in user's guild name, department and position. They are fetched once when the
 * screen is created and are not refreshed later.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;

import java.util.Map;

/**
 * 我的公会: the signed-in user's guild, department and position, from UserBo.guildDetail.
 * Opened from UserInfoActivity with no extra, only when the user has a guild.
 */
public class UserGuildDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.guild_name)
    private TextView guildNameTv;
    @FindViewById(id = R.id.department)
    private TextView departmentTv;
    @FindViewById(id = R.id.position)
    private TextView positionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guild_detail);
        guildDetail();
    }

    /**
     * On success with a non-null map, fills the three labels; the guild name is read from the
     * "companyName" key. A failed result only prints its error message and leaves the labels as
     * the layout defines them.
     */
    private void guildDetail() {
        UserBo.guildDetail(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> data = result.getMapStr();
                    if (data != null) {
                        guildNameTv.setText(data.get("companyName"));
                        departmentTv.setText(data.get("department"));
                        positionTv.setText(data.get("position"));
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
