/*
 * Shows the signed-in user's name, head image and gold balance, and sends taps on eleven rows to
 * other screens. onCreate first fills the name and head from the cached user, then calls
 * personalCenter; a successful reply overwrites the name, head and gold, and onRestart requests
 * the data again. The gold field carries the last balance received from that reply to the gold
 * row's tap, which passes it on as the GOLD extra.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.experience.MercenaryExperienceListActivity;
import com.rallarex.android.zhiyou.control.user.center.experience.UnionExperienceListActivity;
import com.rallarex.android.zhiyou.control.user.center.message.MessageActivity;
import com.rallarex.android.zhiyou.control.user.center.order.MyOrderActivity;
import com.rallarex.android.zhiyou.control.user.center.set.SetActivity;
import com.rallarex.android.zhiyou.entity.User;

import java.util.Map;

/**
 * 个人中心: shows the signed-in user (first from UserCache, then from personalCenter) and leads
 * to the centre screens. Opened with no extra.
 */
public class UserCenterActivity extends BaseActivity {

    /**
     * Filled by showHead, either from a URL or from a default drawable.
     */
    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    /**
     * Stays empty until personalCenter succeeds, because gold is never read from the cached user.
     */
    @FindViewById(id = R.id.gold)
    private TextView goldTv;

    /**
     * Menu rows. onCreate wires each one to the shared onClickListener, which picks the target
     * screen by view id.
     */
    @FindViewById(id = R.id.home_layout)
    private View homeLayout;
    @FindViewById(id = R.id.info_layout)
    private View infoLayout;
    @FindViewById(id = R.id.diamond_layout)
    private View diamondLayout;
    @FindViewById(id = R.id.gold_layout)
    private View goldLayout;
    @FindViewById(id = R.id.reward_layout)
    private View rewardLayout;
    @FindViewById(id = R.id.order_layout)
    private View orderLayout;
    @FindViewById(id = R.id.message_layout)
    private View messageLayout;
    @FindViewById(id = R.id.notice_layout)
    private View noticeLayout;
    @FindViewById(id = R.id.mercenary_experience_layout)
    private View mercenaryExperienceLayout;
    @FindViewById(id = R.id.union_experience_layout)
    private View unionExperienceLayout;
    @FindViewById(id = R.id.set_layout)
    private View setLayout;

    /**
     * 金币余额, from personalCenter; MyGoldActivity shows it from the GOLD extra.
     */
    private String gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        // onClickListener is a field initialised when the activity is constructed, so it is
        // already non-null when these calls run.
        homeLayout.setOnClickListener(onClickListener);
        infoLayout.setOnClickListener(onClickListener);
        diamondLayout.setOnClickListener(onClickListener);
        goldLayout.setOnClickListener(onClickListener);
        rewardLayout.setOnClickListener(onClickListener);
        orderLayout.setOnClickListener(onClickListener);
        messageLayout.setOnClickListener(onClickListener);
        noticeLayout.setOnClickListener(onClickListener);
        mercenaryExperienceLayout.setOnClickListener(onClickListener);
        unionExperienceLayout.setOnClickListener(onClickListener);
        setLayout.setOnClickListener(onClickListener);

        // The cached user gives an immediate name and head. With no cached user, both stay as the
        // layout defines them until the reply arrives.
        User user = UserCache.getUser();
        if (user != null) {
            nameTv.setText(user.getNickName());
            showHead(user.getAvatarUrl(), user.getSex());
        }
        // Called even when the cache filled the screen, so the fetched values replace the cached
        // ones once they arrive.
        personalCenter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloaded on return, so a new nick name, avatar or gold balance shows up.
        personalCenter();
    }

    /**
     * A non-empty URL is loaded through GeekBitmap; otherwise a default drawable is chosen by sex.
     * Only the exact string "female" picks the female default, and null, empty or any other value
     * gives the male one.
     */
    private void showHead(String avatarUrl, String sex) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            GeekBitmap.display(headIv, avatarUrl);
        } else {
            headIv.setImageResource("female".equals(sex) ? R.mipmap.ic_default_head_female
                    : R.mipmap.ic_default_head_male);
        }
    }

    /**
     * On success with a non-null map, refreshes the name, head and gold. A failed result only
     * prints its error message, and a null map changes nothing, so the screen keeps what it showed
     * before.
     */
    private void personalCenter() {
        UserBo.personalCenter(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> data = result.getMapStr();
                    if (data != null) {
                        nameTv.setText(data.get("nickName"));
                        showHead(data.get("avatarUrl"), data.get("sex"));
                        // Stored as well as shown, because the gold row's tap reads this field.
                        // Before the first successful reply it is null, so the GOLD extra is null
                        // too.
                        gold = data.get("gold");
                        goldTv.setText(gold);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Maps the tapped row's id to its activity and starts it. Only the gold row adds data. Each of
     * the eleven ids wired in onCreate has a case, so those views always produce an intent with a
     * class.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.home_layout:
                    intent.setClass(mActivity, UserHomeActivity.class);
                    break;
                case R.id.info_layout:
                    intent.setClass(mActivity, UserInfoActivity.class);
                    break;
                case R.id.diamond_layout:
                    intent.setClass(mActivity, MyDiamondActivity.class);
                    break;
                case R.id.gold_layout:
                    intent.setClass(mActivity, MyGoldActivity.class);
                    intent.putExtra("GOLD", gold);
                    break;
                case R.id.reward_layout:
                    intent.setClass(mActivity, RewardActivity.class);
                    break;
                case R.id.order_layout:
                    intent.setClass(mActivity, MyOrderActivity.class);
                    break;
                case R.id.message_layout:
                    intent.setClass(mActivity, MessageActivity.class);
                    break;
                case R.id.notice_layout:
                    intent.setClass(mActivity, NoticeActivity.class);
                    break;
                case R.id.mercenary_experience_layout:
                    intent.setClass(mActivity, MercenaryExperienceListActivity.class);
                    break;
                case R.id.union_experience_layout:
                    intent.setClass(mActivity, UnionExperienceListActivity.class);
                    break;
                case R.id.set_layout:
                    intent.setClass(mActivity, SetActivity.class);
                    break;
            }
            startActivity(intent);
        }
    };
}
