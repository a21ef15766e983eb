/*
 * Lets the user reach the reward screens. The publish entry first asks UserBo whether the
 * real-name check has passed, then shows the mercenary dialog, a toast saying the check is under
 * review, or a prompt that leads to AuthenticationActivity. The other seven entries open
 * MyRewardActivity with a list title and a status filter. All eight views share one click listener
 * that switches on the view id, and both dialogs are built once in onCreate and reused on every
 * tap.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.MercenaryDialog;

public class RewardActivity extends BaseActivity {
    @FindViewById(id = R.id.release)
    private View releaseTv;
    @FindViewById(id = R.id.release_all)
    private View releaseAllTv;
    @FindViewById(id = R.id.release_ongoing)
    private View releaseOngoingTv;
    @FindViewById(id = R.id.release_finished)
    private View releaseFinishedTv;

    @FindViewById(id = R.id.receive_all)
    private View receiveAllTv;
    @FindViewById(id = R.id.receive_ongoing)
    private View receiveOngoingTv;
    @FindViewById(id = R.id.receive_finished)
    private View receiveFinshedTv;

    @FindViewById(id = R.id.collect)
    private View collectTv;

    /**
     * Built once in onCreate and shown only when the server reports the authentication state as
     * havebeenthrough.
     */
    private MercenaryDialog mercenaryDialog;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        mercenaryDialog = new MercenaryDialog(mActivity, R.style.Dialog_Fullscreen);
        confirmDialog = new ConfirmDialog(mActivity);
        // The type string passed to click is ignored, so any confirm action of this dialog opens
        // AuthenticationActivity.
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void click(String type) {
                Intent intent = new Intent(mActivity, AuthenticationActivity.class);
                mActivity.startActivity(intent);
            }
        });

        // Every entry view shares clickListener, which dispatches on v.getId(); a view wired here
        // without a matching case in the switch does nothing when tapped.
        releaseTv.setOnClickListener(clickListener);
        releaseAllTv.setOnClickListener(clickListener);
        releaseOngoingTv.setOnClickListener(clickListener);
        releaseFinishedTv.setOnClickListener(clickListener);
        receiveAllTv.setOnClickListener(clickListener);
        receiveOngoingTv.setOnClickListener(clickListener);
        receiveFinshedTv.setOnClickListener(clickListener);
        collectTv.setOnClickListener(clickListener);
    }

    //发布
    private void releaseTask() {
        // The check is asynchronous, so nothing is shown until the callback runs, and each tap
        // starts its own request.
        UserBo.checkAuthentication(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The cast expects the server to send userApprove as a string; a missing key
                    // yields null, which matches neither known value.
                    String userApprove = (String) result.getMapStr().get("userApprove"); //toaudit正在审核、havebeenthrough已通过
                    if ("toaudit".equals(userApprove)) {
                        PrintUtil.toastMakeText("您的实名信息正在审核中，请通过后再来发布悬赏");
                    } else if ("havebeenthrough".equals(userApprove)) {
                        mercenaryDialog.show();
                    } else {
                        // Reached for any state other than under review or passed, including null,
                        // so an unknown state is treated as not yet authenticated.
                        confirmDialog.setTitleAndContent("实名认证", "您还没有实名认证，请先进行实名认证在进行操作", "前去认证", null);
                        confirmDialog.show();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    //跳转我的悬赏
    private void toReward(String title, String type) {
        // REWARD_TITLE and REWARD_TYPE must match the keys the target screen reads; type may be
        // null, as the collect entry passes.
        Intent intent = new Intent(mActivity, MyRewardActivity.class);
        intent.putExtra("REWARD_TITLE", title);
        intent.putExtra("REWARD_TYPE", type);
        startActivity(intent);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title picks the list (published by me, received by me, collected by me) and the
            // type is a status filter (all, in progress, completed); the collect entry sends no
            // status.
            switch (v.getId()) {
                case R.id.release:
                    releaseTask();
                    break;
                case R.id.release_all:
                    toReward("我发布的", "全部");
                    break;
                case R.id.release_ongoing:
                    toReward("我发布的", "进行中");
                    break;
                case R.id.release_finished:
                    toReward("我发布的", "已完成");
                    break;
                case R.id.receive_all:
                    toReward("我领取的", "全部");
                    break;
                case R.id.receive_ongoing:
                    toReward("我领取的", "进行中");
                    break;
                case R.id.receive_finished:
                    toReward("我领取的", "已完成");
                    break;
                case R.id.collect:
                    toReward("我收藏的", null);
                    break;
            }
        }
    };
}
