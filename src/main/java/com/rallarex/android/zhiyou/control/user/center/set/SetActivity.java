/*
 * Settings menu that routes each row to its own screen through one click listener: security, push
 * settings, feedback, about, a store rating page, customer-service chat and logout. Logout takes
 * several steps. It logs out of Easemob chat, opens LoginActivity, finishes every other activity
 * and then tells the server. The local user cache is cleared inside that request's callback.
 */
package com.rallarex.android.zhiyou.control.user.center.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.LoginActivity;
import com.rallarex.android.zhiyou.control.user.center.message.ChatActivity;

/**
 * funtion : Settings interface
 *
 */
public class SetActivity extends BaseActivity {

    @FindViewById(id = R.id.about_layout)
    private View aboutLayout;

    @FindViewById(id = R.id.feedback_layout)
    private View feedbackLayout;

    @FindViewById(id = R.id.push_layout)
    private View pushLayout;

    @FindViewById(id = R.id.safe_layout)
    private View safeLayout;

    @FindViewById(id = R.id.like_layout)
    private View likeLayout;

    @FindViewById(id = R.id.login_out)
    private View loginOutV;
    @FindViewById(id = R.id.to_chat)
    private View toChatLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        safeLayout.setOnClickListener(onClickListener);
        pushLayout.setOnClickListener(onClickListener);
        aboutLayout.setOnClickListener(onClickListener);
        feedbackLayout.setOnClickListener(onClickListener);
        likeLayout.setOnClickListener(onClickListener);
        loginOutV.setOnClickListener(onClickListener);
        toChatLayout.setOnClickListener(onClickListener);

    }

    /**
     * Page click event
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A blank intent is made for every click but gets a target only in the branches that
            // open an app screen. The rating, logout and chat branches build their own intents.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.safe_layout:
                    intent.setClass(mActivity, SafeActivity.class);
                    startActivity(intent);
                    break;

                case R.id.push_layout:
                    intent.setClass(mActivity, PushSetActivity.class);
                    startActivity(intent);
                    break;

                case R.id.feedback_layout:
                    intent.setClass(mActivity, FeedbackActivity.class);
                    startActivity(intent);
                    break;

                case R.id.about_layout:
                    intent.setClass(mActivity, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.like_layout:
                    try {
                        // The market: scheme asks an installed app store for this app's own
                        // package page. If no app can handle it, startActivity throws, and the
                        // catch turns that into a toast.
                        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                        Intent intentLike = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK makes the store open in its own task rather than on this
                        // activity's back stack.
                        intentLike.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentLike);
                    } catch (Exception e) {
                        PrintUtil.toastMakeText("请安装APP应用市场再来评分吧~");
                    }
                    break;
				/* Log out */
                case R.id.login_out:
                    // Order matters here: LoginActivity is started before finishExceptOne, so it
                    // is the one activity left running.
                    if (EMChatManager.getInstance() != null){
                        EMChatManager.getInstance().logout();

                    }

                    startActivity(new Intent(mActivity, LoginActivity.class)
                            .putExtra("FORM", "TOMAIN"));
                    ActivityManager.getActivity().finishExceptOne(LoginActivity.class);

                    // The server call runs after the screens are closed. UserCache.clean() sits
                    // outside the success check, so any answer clears the cache; only the log
                    // message differs between success and failure.
                    UserBo.exitApplication("logout", new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (result.isSuccess()) {
                                PrintUtil.log("更新用户信息成功");
                            } else {
                                PrintUtil.log("更新用户信息失败");
                            }
                            UserCache.clean();
                        }
                    });
                    break;
                case R.id.to_chat://Customer service
                    // Opens ChatActivity with the fixed user id "jobgame" and the TYPE "SERVICE"
                    // as extras.
                    startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "jobgame").putExtra("TYPE", "SERVICE"));
                    break;
            }
        }
    };

}
