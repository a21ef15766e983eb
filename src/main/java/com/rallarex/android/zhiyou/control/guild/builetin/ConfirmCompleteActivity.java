/*
 * Screen for confirming how many units of a task were completed, showing the task publisher's
 * card, the per-unit diamond reward and a running total. onCreate reads the caller's role and ids
 * from the intent, then initData asks TaskBo.confirmFinishInit for the task and fills the views
 * from the returned map. The reply also sets the shared fields rewardDiamond and needNumber, which
 * the text watcher reads to cap the entered count and recompute the total. The confirm button
 * sends the count through one of two TaskBo calls, chosen by isExecutor, and closes the screen on
 * success.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.util.LevelUtil;
import com.rallarex.android.zhiyou.util.TaskCountDownTimer;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.Map;

public class ConfirmCompleteActivity extends BaseActivity{

    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.sex)
    private ImageView sexIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.company_attest)
    private TextView companyAttestIv;
    @FindViewById(id = R.id.person_attest)
    private TextView personAttestIv;
    @FindViewById(id= R.id.unit)
    private TextView unitTv;
    @FindViewById(id = R.id.countdown)
    private TextView countTv;
    @FindViewById(id = R.id.level_icon)
    private ImageView levelIv;
    @FindViewById(id = R.id.level_layout)
    private View levelLayout;
    @FindViewById(id=R.id.titleof)
    private TextView titleOfTv;
    @FindViewById(id = R.id.reward)
    private TextView rewardTv;
    @FindViewById(id = R.id.number)
    private EditText numberEt;
    @FindViewById(id = R.id.hint)
    private TextView hintTv;
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;
    @FindViewById(id = R.id.payment)
    private TextView payMentTv;
    @FindViewById(id = R.id.payment_title)
    private TextView payMentTitleTv;
    /**
     * Read from the intent and used only by operateConfirm; it is null when the extra is absent.
     */
    private String taskOperateId;

    /**
     * -1 means the intent carried no task id; onCreate closes the screen in that case.
     */
    private int taskId = -1;
    /**
     * Stays -1 when USERID is missing or empty, and is sent to confirmFinishInit unchanged.
     */
    private int userId = -1;
    /**
     * With no needNumber in the reply, Integer.MAX_VALUE leaves the entered count effectively
     * uncapped.
     */
    private int needNumber = Integer.MAX_VALUE;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_complete);
        // A missing extra counts as executor, which picks the "can obtain" label and the commit
        // path.
        isExecutor = getIntent().getBooleanExtra("TASK_IS_EXECUTOR", true);
        if (isExecutor) {
            payMentTitleTv.setText("可获取职钻");
        }else {
            payMentTitleTv.setText("需支付职钻");
        }
        taskOperateId = getIntent().getStringExtra("TASK_OPERATE_ID");
        taskId = getIntent().getIntExtra("taskId", -1);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("USERID"))) {
            // USERID arrives as a string and must hold a decimal integer to be parsed here.
            userId = Integer.parseInt(getIntent().getStringExtra("USERID"));
        }

        // The return is needed because finish() does not stop onCreate. Without it, the request
        // and listeners would be set up for a task that does not exist.
        if (taskId == -1) {
            finish();
            return;
        }
        initData();
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirm();
            }
        });
        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = numberEt.getText().toString();
                // rewardDiamond is null until the init reply arrives, so typing earlier leaves the
                // total unchanged.
                if (!TextUtils.isEmpty(number) && rewardDiamond != null) {
                    int numberInt = Integer.parseInt(number);
                    // Example: with needNumber 3, typing 5 resets the text to "3". That setText
                    // fires this watcher again with 3, which needs no further change.
                    if (numberInt > needNumber) {
                        numberEt.setText(needNumber+"");
                        numberInt = needNumber;
                    }
                    // Only whole-number rewards parse, so "12.00" is trimmed to "12" before
                    // parseInt.
                    if (rewardDiamond.endsWith(".00")) {
                        rewardDiamond = rewardDiamond.replace(".00","");
                    }
                    // Example: reward "12" and count 3 show "36职钻".
                    payMentTv.setText(Integer.parseInt(rewardDiamond)*numberInt+"职钻");
                }
            }
        });
    }

    private void initData() {

        // Runs asynchronously; the views keep their layout defaults until the callback fills them.
        TaskBo.confirmFinishInit(taskId, userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();

                    // With no avatar URL, the head falls back to one of two drawables chosen by
                    // sex. Any value other than "female", including null, selects the second
                    // drawable.
                    String publisherAvatarUrl = map.get("publisherAvatarUrl");
                    if (!TextUtils.isEmpty(publisherAvatarUrl)) {
                        ImageLoader.getInstance().displayImage(publisherAvatarUrl, headIv);
                    } else {
                        String sex = map.get("sex");
                        if ("female".equals(sex)) {
                            GeekBitmap.display(headIv,
                                    "drawable://2130903118");
                        }
                        else{
                            GeekBitmap.display(headIv,
                                    "drawable://2130903120");
                        }
                    }
                    // The sex icon uses the same two drawables and the same female test.
                    String sex = map.get("sex");
                    if ("female".equals(sex)) {
                        GeekBitmap.display(sexIv,
                                "drawable://2130903118");
                    }
                    else{
                        GeekBitmap.display(sexIv,
                                "drawable://2130903120");
                    }
                    nameTv.setText(map.get("publisherName"));

                    String publisherRole = map.get("publisherRole");
                    // Only a "user" publisher gets badges and the level row. For other roles the
                    // sex icon is hidden but still takes up its space, because INVISIBLE keeps the
                    // layout slot.
                    if ("user".equals(publisherRole)) {
                        String approveState = map.get("approveState");

                        if (!TextUtils.isEmpty(approveState)) {
                            // "guild" shows the company badge, "user" the personal one, and
                            // "userguild" both. "notapprove" or any other value changes nothing,
                            // so the badges keep their layout visibility.
                            switch (approveState) {
                                case "guild":
                                    companyAttestIv.setVisibility(View.VISIBLE);
                                    break;
                                case "user":
                                    personAttestIv.setVisibility(View.VISIBLE);
                                    break;
                                case "userguild":
                                    personAttestIv.setVisibility(View.VISIBLE);
                                    companyAttestIv.setVisibility(View.VISIBLE);
                                    break;
                                case "notapprove":
                                    break;
                            }
                        }

                        levelLayout.setVisibility(View.VISIBLE);
                        final String firstLevel = map.get("firstLevel");
                        final String secondLevel = map.get("secondLevel");

                        titleOfTv.setText(firstLevel);

                        // firstLevel becomes the title text; secondLevel picks the icon through
                        // LevelUtil.
                        LevelUtil.setIconByLevel(levelIv,secondLevel);
                    } else {
                        sexIv.setVisibility(View.INVISIBLE);
                    }
                    // Stored in the field so the watcher can reuse it. It is trimmed here, before
                    // the prefill below triggers the watcher.
                    rewardDiamond = map.get("rewardDiamond");
                    if (rewardDiamond.endsWith(".00")) {
                        rewardDiamond = rewardDiamond.replace(".00","");
                    }
                    rewardTv.setText(rewardDiamond+"职钻");

                    String completeNumber = map.get("completeNumber");
                    if (!TextUtils.isEmpty(completeNumber)) {
                        int completeNumberInt = Integer.parseInt(completeNumber);
                        // A nonzero completeNumber is filled in and made unfocusable, so the user
                        // cannot change it. That setText runs the watcher while needNumber is
                        // still at its earlier value, because needNumber is only assigned below.
                        // Zero leaves the field empty and editable.
                        if (completeNumberInt != 0) {
                            numberEt.setText(completeNumberInt+"");
                            numberEt.setFocusable(false);
                        }
                    }
                    if (!TextUtils.isEmpty(map.get("needNumber"))) {
                        needNumber = Integer.parseInt(map.get("needNumber"));
                    }
                    // The hint shows the raw needNumber string from the map, not the parsed field.
                    hintTv.setText("悬赏未完成数量：" + map.get("needNumber") + "个，" +
                            "确认完成数量不可超过次数目");

                    // This also runs when completeNumber is "0", which shows a total of "0职钻"
                    // beside the empty field.
                    if (!TextUtils.isEmpty(rewardDiamond) &&
                            !TextUtils.isEmpty(completeNumber)) {
                        if (rewardDiamond.endsWith(".00")) {
                            rewardDiamond = rewardDiamond.replace(".00","");
                        }
                        int rewardDiamondInt = Integer.parseInt(rewardDiamond);
                        int completeNumberInt = Integer.parseInt(completeNumber);
                        payMentTv.setText(rewardDiamondInt*completeNumberInt+"职钻");
                    }

                    // The countdown value and a 1000 interval go to TaskCountDownTimer, which
                    // writes the remaining time into countTv after the prefix.
                    long countdown = Long.valueOf(map.get("countdown"));
                    TaskCountDownTimer taskCountDownTimer = new TaskCountDownTimer(
                            countdown, 1000, countTv);
                    taskCountDownTimer.setPrefix("距离悬赏终止还有");
                    taskCountDownTimer.start();
                } else {
                    // On failure rewardDiamond stays null, so the watcher keeps doing nothing and
                    // the confirm path still works from the typed count alone.
                    result.printErrorMsg();
                }
            }
        });


    }

    private String rewardDiamond;
    /**
     * Set in onCreate; it picks both the payment label and which request setConfirm sends.
     */
    private boolean isExecutor;
    private void setConfirm() {
        if (isExecutor) {
            commit();
        }else {
            operateConfirm();
        }

    }

    /**
     * Executor path: reports the typed count with the "finish" action. The screen closes only on
     * success and stays open after an error.
     */
    private void commit(){
        if (TextUtils.isEmpty(numberEt.getText().toString())) {
            PrintUtil.toastMakeText("请输入完成数量");
            return;
        }
        // The wait dialog is dismissed in both branches of the callback, after the outcome is
        // handled.
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        TaskBo.finishTask(taskId,
                "finish", Integer.parseInt(numberEt.getText().toString()),new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("确认成功");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * Publisher path: approves the executor's report identified by taskOperateId, using the
     * "agree" action and the typed count.
     */
    private void operateConfirm() {
        if (TextUtils.isEmpty(numberEt.getText().toString())) {
            PrintUtil.toastMakeText("请输入完成数量");
            return;
        }
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        TaskBo.operateExecuteList(taskId,
                "agree",taskOperateId,Integer.parseInt(numberEt.getText().toString()), new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            //  刷新悬赏列表
                            BooleanCache.put("TASK_LIST_REFRESH", true);
                            PrintUtil.toastMakeText("确认成功");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        // This runs after finish() on success as well, so the dialog is closed in
                        // every case.
                        waitDialog.dismiss();
                    }
                });
    }

}
