/*
 * Renders the header of a task (reward) detail screen and runs the actions a viewer can take on
 * it. setData binds a server-supplied string map to the labels. It then picks the status text, the
 * main action button and the countdown from the task state, the viewer's role (publisher or not)
 * and their execution state. Every button goes through one shared click listener, and the main
 * status button acts on whatever text setData last gave it. TaskBo and UserBo callbacks write
 * their results straight back into the same widgets and into the shared fields taskId, taskState,
 * executeState, data and the countdown timer. Only the GeekActivity constructor builds the widgets
 * and dialogs, so setData and the click handlers need a view created that way.
 */
package com.rallarex.android.zhiyou.views.builetin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.integrationsdk.lib.TargetAddressActivity;
import com.easemob.chat.EMContactManager;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.guild.builetin.ConfirmCompleteActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.mercenary.ApplyListActivity;
import com.rallarex.android.zhiyou.control.mercenary.ArbitrationResultActivity;
import com.rallarex.android.zhiyou.control.mercenary.CompleteListActivity;
import com.rallarex.android.zhiyou.control.mercenary.CreateTaskActivity;
import com.rallarex.android.zhiyou.control.mercenary.ExecuteListActivity;
import com.rallarex.android.zhiyou.control.mercenary.ImagePagerActivity;
import com.rallarex.android.zhiyou.control.mercenary.RuleOfArbitrationActivity;
import com.rallarex.android.zhiyou.control.mercenary.RuleOfArbitrationSuggestActivity;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.control.user.center.MyRewardActivity;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.control.user.center.message.ChatActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.CancelReceiveDialog;
import com.rallarex.android.zhiyou.dialog.CommentDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmOrCancelDialog;
import com.rallarex.android.zhiyou.dialog.EndTimeDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeLevelDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.LevelUtil;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.util.TaskCountDownTimer;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends LinearLayout so that initView can inflate the header layout directly into this view as
 * its root.
 */
public class TaskHeaderView extends LinearLayout {

    /**
     * The host activity starts every screen, owns every dialog and supplies the inflater; only the
     * GeekActivity constructor sets it.
     */
    private GeekActivity mActivity;
    private LayoutInflater mInflater;

    private ImageView imageView;
    private GridLayout gridLayout;
    private TextView titleTv;
    private TextView typeTv;
    private TextView needNumberTv;
    private TextView numberTv;
    private TextView timeTv;
    private TextView contentTv;
    private TextView standardTv;
    private TextView addressTv;
    private TextView nameTv;
    private TextView levelWordTv;
    private TextView diamongTv;
    private TextView singRewardTv;
    private TextView countdownTv;
    private TextView applyNumberTv;
    private TextView executeNumberTv;
    private TextView completeNumberTv;
    private TextView completeTv;
    private TextView acceptTv;
    private TextView refuseTv;
    private TextView normalStateTv;
    private TextView grayStateTv;
    private TextView cancelReceiveTv;
    private TextView explainTv;
    private View arbitrateLayout;
    private CircleImageView picIv;
    private View personAttestIv;
    private View companyAttestIv;
    private ImageView levelIconIv;
    private View editIv;
    private LinearLayout applyLayout;
    private LinearLayout executeLayout;
    private LinearLayout completeLayout;
    private View processLayout;
    private TextView cancelTv;
    private View topTv;
    private View conversationIv;
    private View hisLayout;
    private View monadLayout;
    private TextView hisTv;

    /**
     * Holds "normal" or "termination" as the branches test it. setData forces it to "termination"
     * once endTime has passed, and stopTask sets it after a successful stop.
     */
    private String taskState;
    private UpgradeLevelDialog upgradeLevelDialog;
    private UpgradeDialog upgradeDialog;
    private CommentDialog commentDialog;
    private WaitDialog waitDialog;
    private AnimDialog animDialog;
    /**
     * Kept from setData so that applyTask can later show the "executing / target" count without
     * the map.
     */
    private String executingNumber;
    private String targetNumber;
    /**
     * The viewer's execution state that initExecuteState switches on. Action callbacks rewrite it
     * after success but do not run initExecuteState again; they update the widgets themselves.
     */
    private String executeState;
    /**
     * A new timer is created on each setData call and replaced in some execute-state branches.
     * stopCountTimer always cancels whichever instance is current.
     */
    private TaskCountDownTimer taskCountDownTimer;
    /**
     * Parsed from the map's "id". Every TaskBo request and every list or arbitration screen opened
     * here is keyed by it.
     */
    private int taskId;
    private EditClickListener editClickListener;
    private ConfirmDialog confirmDialog;
    /**
     * The map from the last setData call. Click handlers read it later for chat, the publisher's
     * rewards and re-publishing.
     */
    private Map<String, String> data;
    private String isComplete;
    private String terminatorRole;
    private EndTimeDialog endTimeDialog;
    private ConfirmOrCancelDialog confirmOrCancelDialog;
    private String publisherRelation;
    /**
     * True only when publisherRelation is "other" or "userguildother". It chooses between the
     * arbitration path and the plain failure or reward path in the "perform" and
     * "refusedcompleted" states.
     */
    private boolean isCanArbitration = false;
    private String delayState;
    private TextView polishedTv;
    private TextView alreadyPolishedTv;
    /**
     * "publisher" selects the publisher branch of setData and normalClick. "executor" hides the
     * monad layout and makes avatar taps open the publisher's page.
     */
    private String currentRole;

    /**
     * A field, not a local, so a prefix set by one setData call carries into the next. The
     * toaudit, applicantisfull and normal applycompleted branches start the timer with whatever
     * value it already has, for example "距离悬赏终止还有" left over from a publisher view.
     */
    private String timePrefix = "";

    public TaskHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This is the only constructor that inflates and wires the layout; the inflater comes from the
     * activity's own inflater field.
     */
    public TaskHeaderView(GeekActivity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mInflater = mActivity.mInflater;
        initView();
    }

    /**
     * Inflates the layout into this view, looks up each widget, and creates the dialogs once. The
     * dialogs and listeners are then reused for every later setData call.
     */
    private void initView() {
        mInflater.inflate(R.layout.view_header_task, this);

        topTv = findViewById(R.id.top);
        titleTv = (TextView) findViewById(R.id.title);
        typeTv = (TextView) findViewById(R.id.type);
        numberTv = (TextView) findViewById(R.id.number);
        diamongTv = (TextView) findViewById(R.id.diamond);
        timeTv = (TextView) findViewById(R.id.time);
        contentTv = (TextView) findViewById(R.id.content);
        standardTv = (TextView) findViewById(R.id.standard);
        addressTv = (TextView) findViewById(R.id.address);
        gridLayout = (GridLayout) findViewById(R.id.gridLayout);
        conversationIv = findViewById(R.id.convertion);

        singRewardTv = (TextView) findViewById(R.id.single);
        needNumberTv = (TextView) findViewById(R.id.need_number);
        picIv = (CircleImageView) findViewById(R.id.pic);
        nameTv = (TextView) findViewById(R.id.name);
        personAttestIv = findViewById(R.id.person_attest);
        companyAttestIv = findViewById(R.id.company_attest);
        // levelLayout is declared further down; a field's position in the class does not matter
        // for this assignment.
        levelLayout = findViewById(R.id.level_layout);
        levelWordTv = (TextView) findViewById(R.id.level_word);
        levelIconIv = (ImageView) findViewById(R.id.level_icon);


        explainTv = (TextView) findViewById(R.id.explain);
        countdownTv = (TextView) findViewById(R.id.countdown);
        normalStateTv = (TextView) findViewById(R.id.normal_state);
        grayStateTv = (TextView) findViewById(R.id.gray_state);
        cancelReceiveTv = (TextView) findViewById(R.id.cancel_receive);
        processLayout = findViewById(R.id.process_layout);
        completeTv = (TextView) findViewById(R.id.complete);
        cancelTv = (TextView) findViewById(R.id.cancel);
        arbitrateLayout = findViewById(R.id.arbitrate_layout);
        acceptTv = (TextView) findViewById(R.id.accept);
        refuseTv = (TextView) findViewById(R.id.refuse);
        monadLayout = findViewById(R.id.monad_layout);
        applyLayout = (LinearLayout) findViewById(R.id.apply_layout);
        applyNumberTv = (TextView) findViewById(R.id.apply_number);
        executeLayout = (LinearLayout) findViewById(R.id.execute_layout);
        executeNumberTv = (TextView) findViewById(R.id.execute_number);
        completeLayout = (LinearLayout) findViewById(R.id.complete_layout);
        completeNumberTv = (TextView) findViewById(R.id.complete_number);
        editIv = findViewById(R.id.edit);

        upgradeLevelDialog = new UpgradeLevelDialog(mActivity);
        upgradeDialog = new UpgradeDialog(mActivity);
        commentDialog = new CommentDialog(mActivity);
        // After a successful comment, the dialog calls back so the header switches to the
        // "evaluated" state.
        commentDialog.setCommentSuccessListener(commentSuccessListener);
        endTimeDialog = new EndTimeDialog(mActivity);
        // Confirming in the end-time dialog starts the application flow in applyTask.
        endTimeDialog.setConfirmListener(applyListener);
        confirmDialog = new ConfirmDialog(mActivity);
        confirmOrCancelDialog = new ConfirmOrCancelDialog(mActivity);
        // Both confirmation dialogs use the same type codes, so either dialog can trigger stop,
        // authentication or give-up.
        confirmOrCancelDialog.setConfirmClickListener(confirmOrCancelClickListener);
        confirmDialog.setConfirmClickListener(confirmClickListener);
        waitDialog = new WaitDialog(mActivity);
        animDialog = new AnimDialog(mActivity);

        // All action widgets share clickListener, which dispatches on the view id.
        normalStateTv.setOnClickListener(clickListener);
        cancelReceiveTv.setOnClickListener(clickListener);
        completeTv.setOnClickListener(clickListener);
        cancelTv.setOnClickListener(clickListener);
        acceptTv.setOnClickListener(clickListener);
        refuseTv.setOnClickListener(clickListener);
        applyLayout.setOnClickListener(clickListener);
        executeLayout.setOnClickListener(clickListener);
        completeLayout.setOnClickListener(clickListener);
        editIv.setOnClickListener(clickListener);
        conversationIv.setOnClickListener(clickListener);

        hisLayout = findViewById(R.id.his_layout);
        hisTv = (TextView) findViewById(R.id.his);
        hisLayout.setOnClickListener(clickListener);

        // The polish button starts hidden or shown per the layout; the publisher branch of setData
        // shows it or the "already polished" label according to isPolish.
        polishedTv = (TextView) findViewById(R.id.polished);
        alreadyPolishedTv = (TextView) findViewById(R.id.polished_already);
        polishedTv.setOnClickListener(clickListener);
    }

    private View levelLayout;

    /**
     * Filled by initPic from the pictures JSON. The picture tap handler sends the whole list,
     * serialized back to JSON, to the pager.
     */
    private List<String> picList = new ArrayList<>();

    /**
     * The type string passed to setTitleAndContent picks the action. "1" stops the task, "2" opens
     * authentication (the code applyTask uses when the user is not verified), and "TASK_GIVE_UP"
     * abandons execution. Any other type does nothing.
     */
    private ConfirmDialog.ConfirmClickListener confirmClickListener = new ConfirmDialog.ConfirmClickListener() {
        @Override
        public void click(String type) {
            if ("1".equals(type)) {
                stopTask();
            } else if ("2".equals(type)) {
                Intent intent = new Intent(mActivity, AuthenticationActivity.class);
                mActivity.startActivity(intent);
            } else if ("TASK_GIVE_UP".equals(type)) {
                giveup();
            }
        }
    };

    private ConfirmOrCancelDialog.ConfirmClickListener confirmOrCancelClickListener = new ConfirmOrCancelDialog.ConfirmClickListener() {
        @Override
        public void click(String type) {
            if ("1".equals(type)) {
                stopTask();
            } else if ("2".equals(type)) {
                Intent intent = new Intent(mActivity, AuthenticationActivity.class);
                mActivity.startActivity(intent);
            } else if ("TASK_GIVE_UP".equals(type)) {
                giveup();
            }
        }
    };

    /**
     * Fired when the user confirms in EndTimeDialog; it starts the verification-then-apply
     * sequence.
     */
    private EndTimeDialog.ApplyListener applyListener = new EndTimeDialog.ApplyListener() {
        @Override
        public void click() {
            applyTask();
        }
    };

    private String publisherRole;

    /**
     * Handles taps on picture cells. initPic stores each cell's position as an Integer tag, which
     * is turned into a string and parsed back here; for example, the third picture gives "2".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = Integer.parseInt(v.getTag(R.id.tag_first).toString());
            Intent intent = new Intent(mActivity, ImagePagerActivity.class);
            intent.putExtra("INDEX", String.valueOf(index));
            intent.putExtra("PICLIST", JSONUtil.toString(picList));
            mActivity.startActivity(intent);
        }
    };

    /**
     * Dispatches on view id. Ids without a case fall through the switch and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.normal_state:
                    normalClick();
                    break;
                case R.id.cancel_receive:
                    // The cancel button runs the cancel flow only while its text is exactly
                    // "取消申请"; any other text makes the tap a no-op.
                    String text = cancelReceiveTv.getText().toString();
                    if ("取消申请".equals(text)) {
                        cancelReceive();
                    }
                    break;
                case R.id.complete:
                    finish();
                    break;
                case R.id.cancel:
                    giveup();
                    break;
                // Refuse and arbitrate both open the arbitration rules screen for this task.
                case R.id.refuse:
                case R.id.arbitrate:
                    applyArbittation();
                    break;
                case R.id.accept:
                    getReward();
                    break;
                // The apply list also receives taskState so it can reflect whether the task is
                // still running.
                case R.id.apply_layout:
                    Intent intent = new Intent(mActivity, ApplyListActivity.class);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("taskState", taskState);
                    mActivity.startActivity(intent);
                    break;
                case R.id.execute_layout:
                    Intent executeIntent = new Intent(mActivity, ExecuteListActivity.class);
                    executeIntent.putExtra("taskId", taskId);
                    mActivity.startActivity(executeIntent);
                    break;
                case R.id.complete_layout:
                    Intent completeIntent = new Intent(mActivity, CompleteListActivity.class);
                    completeIntent.putExtra("taskId", taskId);
                    mActivity.startActivity(completeIntent);
                    break;
                // Editing is delegated to the host; with no listener registered the tap is
                // ignored.
                case R.id.edit:
                    if (editClickListener != null) {
                        editClickListener.addcomment();
                    }
                    break;
                case R.id.convertion:
                    toChat();
                    break;
                case R.id.his_layout:
                    lookHisReward();
                    break;
                case R.id.polished:
                    polished();
                    break;
            }
        }
    };

    /**
     * Puts the header into the same state as the "evaluated" execute state, and stops the timer
     * because no countdown applies after evaluation.
     */
    private CommentDialog.CommentSuccessListener commentSuccessListener = new CommentDialog.CommentSuccessListener() {
        @Override
        public void success() {
            explainTv.setText("已评价");
            explainTv.setVisibility(VISIBLE);
            grayStateTv.setText("已评价");
            grayStateTv.setVisibility(VISIBLE);
            normalStateTv.setVisibility(INVISIBLE);
            stopCountTimer();
        }
    };

    /**
     * Each call first stops the old timer, so it cannot keep writing into countdownTv. It then
     * resets the status widgets, binds the text fields and picks exactly one status branch. "id"
     * and "createTime" are parsed directly, so they must be numeric strings. The map is kept in
     * data for later click handlers.
     */
    public void setData(final Map<String, String> map) {
        // The comment dialog gets the same map, so a later comment targets this task.
        commentDialog.setData(map);
        data = map;

        stopCountTimer();

        // This step only hides the chat icon for non-user publishers and never makes it visible,
        // so its visible state comes from the layout or from what an earlier call left.
        if (!"user".equals(data.get("publisherRole"))) {
            conversationIv.setVisibility(INVISIBLE);
        }

        // Hides all status widgets so that only the branch chosen below decides what appears.
        explainTv.setVisibility(GONE);
        normalStateTv.setVisibility(INVISIBLE);
        grayStateTv.setVisibility(INVISIBLE);
        cancelReceiveTv.setVisibility(INVISIBLE);
        processLayout.setVisibility(INVISIBLE);
        arbitrateLayout.setVisibility(INVISIBLE);

        taskId = Integer.parseInt(map.get("id"));
        publisherRelation = map.get("publisherRelation");
        isCanArbitration = "other".equals(publisherRelation) || "userguildother".equals(publisherRelation);

        String isHallPopTop = map.get("isHallPopTop");
        // "y" marks a task pinned in the hall and shows the top badge; any other value, including
        // null, hides it.
        if ("y".equals(isHallPopTop)) {
            topTv.setVisibility(VISIBLE);
        } else {
            topTv.setVisibility(GONE);
        }

        titleTv.setText(map.get("taskTitle"));
        String firstCategoryName = map.get("firstCategoryName");
        typeTv.setText(map.get("secondCategoryName"));
        // The first-level category "工作" (work) gets the work background; every other category,
        // including null, gets the default one.
        if ("工作".equals(firstCategoryName)) {
            typeTv.setBackgroundResource(R.mipmap.bg_text_work);
        } else {
            typeTv.setBackgroundResource(R.mipmap.bg_text);
        }

        String diamondTotal = map.get("diamondTotal");
        // Whole amounts lose their cents: "120.00" is shown as "120", while "120.50" is kept. A
        // null or empty total skips the check and is concatenated as it is.
        if (! TextUtils.isEmpty(diamondTotal) && diamondTotal.endsWith(".00")) {
            diamondTotal = diamondTotal.replace(".00", "");
        }
        diamongTv.setText("总悬赏金额：" + diamondTotal);

        String rewardDiamond = map.get("rewardDiamond");
        if (!TextUtils.isEmpty(rewardDiamond) && rewardDiamond.endsWith(".00")) {
            rewardDiamond = rewardDiamond.replace(".00", "");
        }
        singRewardTv.setText(rewardDiamond);
        needNumberTv.setText("悬赏数量  " + map.get("needNumber") + "份");
        // createTime is epoch milliseconds; Long.valueOf throws if it is missing or not numeric.
        timeTv.setText(TimeUtil.getDateToString(Long.valueOf(map.get("createTime")), "yyyy/MM/dd/ HH:mm"));

        executingNumber = map.get("executingNumber");
        targetNumber = map.get("targetNumber");
        numberTv.setText("正在执行 " + executingNumber + "人");
        contentTv.setText(map.get("description"));
        standardTv.setText(map.get("standard"));
        addressTv.setText(map.get("address"));

        String pictures = map.get("pictures");
        // pictures is a JSON array of URL strings. An empty value leaves the grid as it already
        // was, without hiding it or clearing its cells.
        if (! TextUtils.isEmpty(pictures)) {
            gridLayout.setVisibility(View.VISIBLE);
            initPic(pictures);
        }

        String publisherAvatarUrl = map.get("publisherAvatarUrl");
        if (!TextUtils.isEmpty(publisherAvatarUrl)) {
            // A non-empty avatar URL is loaded through ImageLoader. Otherwise a default drawable
            // is chosen by "sex", and any value other than "female", including null, gets the
            // second image.
            ImageLoader.getInstance().displayImage(publisherAvatarUrl, picIv);
        } else {
            String sex = map.get("sex");
            if ("female".equals(sex)) {
                GeekBitmap.display(picIv, "drawable://2130903118");
            } else {
                GeekBitmap.display(picIv, "drawable://2130903120");
            }
        }
        nameTv.setText(map.get("publisherName"));

        publisherRole = map.get("publisherRole");
        // Badges and level appear only for user publishers. approveState "user" shows the person
        // badge, "guild" the company badge, and "userguild" both. These steps only make views
        // visible.
        if("user".equals(publisherRole)) {
            String approveState = map.get("approveState");
            if (! TextUtils.isEmpty(approveState)) {
                switch (approveState) {
                    case "user":
                        personAttestIv.setVisibility(View.VISIBLE);
                        break;
                    case "guild":
                        companyAttestIv.setVisibility(View.VISIBLE);
                        break;
                    case "userguild":
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.VISIBLE);
                        break;
                }
            }
            levelLayout.setVisibility(View.VISIBLE);
            String firstLevel = map.get("firstLevel");
            String secondLevel = map.get("secondLevel");
            levelWordTv.setText(firstLevel);
            LevelUtil.setIconByLevel(levelIconIv, secondLevel);
        }

        // The countdown is in milliseconds; a missing or empty value gives 0.
        String countdownStr = map.get("countdown");
        long countdown = 0;
        if (! TextUtils.isEmpty(countdownStr)) {
            countdown = Long.valueOf(countdownStr);
        }
        // A new timer is created on every call, using that call's countdown. A branch below may
        // replace it.
        taskCountDownTimer = new TaskCountDownTimer(countdown, 1000L, countdownTv);
        // state (audit status) is checked before the role, so a task under audit or rejected shows
        // that status to every viewer.
        String state = map.get("state");
        taskState = map.get("taskState");
        terminatorRole = map.get("terminatorRole");
        delayState = map.get("delayState");

        String endTime = map.get("endTime");
        // endTime is epoch milliseconds. Once the current time reaches it, the view treats the
        // task as terminated whatever the server sent; for example, endTime 1000 with now 1500
        // gives "termination".
        if (! TextUtils.isEmpty(endTime)) {
            if (System.currentTimeMillis() >= Long.valueOf(map.get("endTime"))) {
                taskState = "termination";
            }
        }

        currentRole = map.get("currentRole");

        // The monad layout is hidden only for an executor; every other role, including null, sees
        // it.
        if ("executor".equals(currentRole)) {
            monadLayout.setVisibility(GONE);
        } else {
            monadLayout.setVisibility(VISIBLE);
        }

        // The branches are checked in order: audit status first, then the publisher view, and
        // everything else goes to initExecuteState.
        if ("toaudit".equals(state)) {
            explainTv.setText("待审核");
            explainTv.setVisibility(VISIBLE);
            grayStateTv.setText("悬赏审核中");
            grayStateTv.setVisibility(VISIBLE);
            taskCountDownTimer.setPrefix(timePrefix);
            taskCountDownTimer.start();
        } else if ("notthrough".equals(state)) {
            // The rejection reason from "message" is appended to the label, and the cancel button
            // is shown.
            explainTv.setText("审核未通过:" + map.get("message"));
            explainTv.setVisibility(VISIBLE);
            cancelReceiveTv.setVisibility(VISIBLE);
            hidePolishState();
        } else if ("publisher".equals(currentRole)) {
            // isPolish "y" shows the "already polished" label and "n" shows the polish button; any
            // other value leaves both as they were.
            if ("y".equals(data.get("isPolish"))) {
                alreadyPolishedTv.setVisibility(VISIBLE);
            } else if ("n".equals(data.get("isPolish"))) {
                polishedTv.setVisibility(VISIBLE);
            }

            conversationIv.setVisibility(INVISIBLE);

            // A running task gives the publisher the "终止悬赏" (terminate) button. normalClick
            // recognises that exact text, and the countdown runs toward termination.
            if ("normal".equals(taskState)) {
                explainTv.setVisibility(GONE);
                normalStateTv.setText("终止悬赏");
                timePrefix = "距离悬赏终止还有";
                normalStateTv.setVisibility(VISIBLE);
                taskCountDownTimer.setPrefix(timePrefix);
                taskCountDownTimer.start();
            } else if ("termination".equals(taskState)) {
                // After a system termination, delayState "normal" means completion requests are
                // still pending; the explanation includes the count from applyCompletedNum.
                // delayState "termination" clears the explanation. Neither case makes the
                // explanation visible here.
                if ("systematic".equals(terminatorRole)) {
                    if ("normal".equals(delayState)) {
                        explainTv.setText("您还有" + map.get("applyCompletedNum") + "份完成申请未确认，如7天内未进行任何操作，则默认发放");
                        grayStateTv.setText("悬赏已终止");
                        grayStateTv.setVisibility(VISIBLE);
                    } else if ("termination".equals(delayState)) {
                        explainTv.setText("");
                        grayStateTv.setText("悬赏已终止");
                        grayStateTv.setVisibility(VISIBLE);
                    }
                } else {
                    // A termination not done by the system offers "再发一次" (publish again);
                    // normalClick answers it by opening the create screen with the whole data map.
                    explainTv.setText("悬赏已终止");
                    normalStateTv.setText("再发一次");
                    explainTv.setVisibility(VISIBLE);
                    normalStateTv.setVisibility(VISIBLE);
                    hidePolishState();
                }
            }
            // The publisher's apply, execute and complete counters. stopTaskHas later compares the
            // execute counter's text with "0" to choose its warning.
            String applyNumber = map.get("applyNumber");
            String executeNumber = map.get("executeNumber");
            String finishNumber = map.get("finishNumber");
            applyNumberTv.setText(applyNumber);
            executeNumberTv.setText(executeNumber);
            completeNumberTv.setText(finishNumber);

            // The publisher does not get the "his rewards" entry for their own task.
            hisLayout.setVisibility(GONE);
        } else {
            // The viewer is not the publisher, so the polish button is hidden and the execute
            // state decides the status widgets.
            hidePolishState();
            executeState = map.get("executeState");
            isComplete = map.get("isComplete");
            initExecuteState();
        }
        // The listener is replaced on each call and captures this call's map, so the taps use the
        // newest publisher id and role.
        picIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An executor goes to the publisher's personal or guild page depending on
                // publisherRole. Any other role opens the viewer's own user centre.
                if ("executor".equals(currentRole)) {
                    String id = map.get("publisherId");
                    if ("user".equals(publisherRole)) {
                        HomeUtil.startPersonalIntent(id);
                    } else {
                        HomeUtil.startGuildIntent(id);
                    }
                } else {
                    Intent intent = new Intent(mActivity, UserCenterActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });
        // Latitude and longitude are passed on as the raw strings from the map, together with the
        // address text.
        addressTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TargetAddressActivity.class);
                intent.putExtra("LATITUDE", map.get("latitude"));
                intent.putExtra("LONGITUDE", map.get("longitude"));
                intent.putExtra("ADDRESS", map.get("address"));
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Only the polish button is hidden; the "already polished" label is left as it is.
     */
    private void hidePolishState() {
        polishedTv.setVisibility(INVISIBLE);
    }

    /**
     * Maps executeState to the explanation text, the status button text and whether the countdown
     * runs. The button texts set here are the exact strings normalClick dispatches on, so the two
     * must stay in step. An empty or unknown state leaves the widgets as setData reset them.
     */
    private void initExecuteState() {
        if (!TextUtils.isEmpty(executeState)) {
            switch (executeState) {
                case "notapply":
                    // With the task terminated, "申请悬赏" (apply) appears only on the gray label,
                    // which has no click listener. While the task runs, the same text appears on
                    // the active button with a countdown to termination.
                    if ("termination".equals(taskState)) {
                        explainTv.setText("悬赏已终止");
                        explainTv.setVisibility(VISIBLE);
                        grayStateTv.setText("申请悬赏");
                        grayStateTv.setVisibility(VISIBLE);
                    } else if ("normal".equals(taskState)) {
                        explainTv.setVisibility(GONE);
                        timePrefix = "悬赏终止倒计时";

                        normalStateTv.setText("申请悬赏");
                        normalStateTv.setVisibility(VISIBLE);
                        taskCountDownTimer.setPrefix(timePrefix);
                        taskCountDownTimer.start();
                    }
                    break;
                case "notselected":
                    explainTv.setText("未被选中执行");
                    explainTv.setVisibility(VISIBLE);
                    grayStateTv.setText("申领失败");
                    grayStateTv.setVisibility(VISIBLE);
                    break;
                case "applycancle":
                    explainTv.setText("申领已取消");
                    explainTv.setVisibility(VISIBLE);
                    grayStateTv.setText("申领失败");
                    grayStateTv.setVisibility(VISIBLE);
                    break;
                // The applicant list is full: a gray label is shown, and the timer runs with
                // whatever prefix timePrefix already holds.
                case "applicantisfull":
                    explainTv.setVisibility(GONE);
                    grayStateTv.setText("申领人已满,悬赏倒计时");
                    grayStateTv.setVisibility(VISIBLE);
                    taskCountDownTimer.setPrefix(timePrefix);
                    taskCountDownTimer.start();
                    break;
                // The executor gave up. An evaluation button is offered and the countdown label is
                // hidden, because no deadline applies.
                case "executecancle":
                        explainTv.setText("悬赏已放弃");
                        explainTv.setVisibility(VISIBLE);
                        normalStateTv.setText("评价");
                        normalStateTv.setVisibility(VISIBLE);
                        countdownTv.setVisibility(INVISIBLE);
                    break;
                case "waitevaluate":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("悬赏已完成");
                    normalStateTv.setText("评价");
                    normalStateTv.setVisibility(VISIBLE);
                    break;
                case "evaluated":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("已评价");
                    grayStateTv.setText("已评价");
                    grayStateTv.setVisibility(VISIBLE);
                    break;
                // The application is awaiting selection. The cancel button is shown and the
                // countdown runs toward task termination.
                case "hasapply":
                        explainTv.setText("已申请，等待确认");
                        explainTv.setVisibility(VISIBLE);
                        timePrefix = "距离悬赏终止还有";
                        cancelReceiveTv.setVisibility(VISIBLE);
                        taskCountDownTimer.setPrefix(timePrefix);
                        taskCountDownTimer.start();
                    break;
                case "perform":
                    // While performing, a terminated task either offers the reward (no arbitration
                    // relation) or explains that no more completion requests can be made. A
                    // running task shows the complete and give-up buttons with a countdown.
                    if ("termination".equals(taskState)) {
                        if (!isCanArbitration) {
                            explainTv.setText("公会已取消悬赏");
                            explainTv.setVisibility(VISIBLE);
                            normalStateTv.setText("领取奖励");
                            normalStateTv.setVisibility(VISIBLE);
                        } else if (isCanArbitration){
                            grayStateTv.setVisibility(VISIBLE);
                            grayStateTv.setText("悬赏已终止");
                            explainTv.setText("悬赏剩余数量为0，已无法提交完成申请");
                            explainTv.setVisibility(VISIBLE);
                        }
                    } else if ("normal".equals(taskState)) {
                        explainTv.setVisibility(GONE);
                        timePrefix = "已被选中执行,悬赏倒计时";
                        processLayout.setVisibility(VISIBLE);
                        taskCountDownTimer.setPrefix(timePrefix);
                        if (taskCountDownTimer != null) {
                            taskCountDownTimer.start();
                        }
                    }
                    break;
                // A completion request has been submitted. While the task runs, the view waits for
                // confirmation with a countdown. After a system-type termination with delayState
                // "normal", it counts down the publisher's final confirmation window. For any
                // other terminator, the executor can claim the full reward.
                case "applycompleted":
                    explainTv.setVisibility(VISIBLE);
                    if ("normal".equals(taskState)) {
                        explainTv.setText("悬赏倒计时");
                        grayStateTv.setText("已完成提交，待确认");
                        grayStateTv.setVisibility(VISIBLE);
                        taskCountDownTimer.setPrefix(timePrefix);
                        if (taskCountDownTimer != null) {
                            taskCountDownTimer.start();
                        }
                    } else if ("termination".equals(taskState)) {
                        if ("systematic".equals(terminatorRole) || "publishersys".equals(terminatorRole) || "executorsys".equals(terminatorRole)) {
                            if ("normal".equals(delayState)) {
                                explainTv.setText("悬赏到期，等待雇主最后确认");
                                grayStateTv.setText("已提交，待确认");
                                grayStateTv.setVisibility(VISIBLE);
                                explainTv.setVisibility(VISIBLE);
                                timePrefix = "倒计时";
                                if (taskCountDownTimer != null) {
                                    // When delayCountDown is present, the timer is rebuilt from
                                    // it, for example 60000 for a one-minute confirmation window.
                                    // Otherwise the timer created in setData from "countdown" is
                                    // started.
                                    String countdown1 = data.get("delayCountDown");
                                    if (! TextUtils.isEmpty(countdown1)) {
                                        long countdown = Long.valueOf(countdown1);
                                        taskCountDownTimer = new TaskCountDownTimer(countdown, 1000L, countdownTv);
                                    }
                                    taskCountDownTimer.start();
                                }
                                taskCountDownTimer.setPrefix(timePrefix);
                                taskCountDownTimer.start();
                                countdownTv.setVisibility(VISIBLE);
                            }
                        } else {
                            explainTv.setText("发布方已取消悬赏，你可以得到悬赏职钻的100%");
                            normalStateTv.setText("领取奖励");
                            normalStateTv.setVisibility(VISIBLE);
                        }
                    }
                    break;
                case "terminationandgotreward":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("悬赏已取消");
                    normalStateTv.setText("评价");
                    normalStateTv.setVisibility(VISIBLE);
                    break;
                case "removedandgotreward":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("悬赏已完成");
                    normalStateTv.setText("评价");
                    normalStateTv.setVisibility(VISIBLE);
                    break;
                case "removed":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("您被移除");
                    grayStateTv.setText("悬赏失败");
                    grayStateTv.setVisibility(View.VISIBLE);
                    break;
                // When arbitration is possible, a rejected completion offers "发起仲裁" (start
                // arbitration) with an arbitration countdown; otherwise the task is shown as
                // failed.
                case "refusedcompleted":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("完成申请被拒绝");

                    if (!isCanArbitration) {
                        grayStateTv.setText("悬赏失败");
                        grayStateTv.setVisibility(VISIBLE);
                    } else if (isCanArbitration) {
                        normalStateTv.setVisibility(VISIBLE);
                        normalStateTv.setText("发起仲裁");
                        timePrefix = "仲裁倒计时";
                        taskCountDownTimer.setPrefix(timePrefix);
                        if (taskCountDownTimer != null) {
                            String countdownStr = data.get("countdown");
                            if (! TextUtils.isEmpty(countdownStr)) {
                                // The formula treats the server value as time already elapsed:
                                // 3,600,000 ms gives 86,400,000 − 3,600,000 = 82,800,000 ms, that
                                // is 23 hours left. The int product 86,400,000 fits without
                                // overflow.
                                long countdown = Long.valueOf(countdownStr);
                                // the arbitration window is one day after the refusal
                                countdown = 24*60*60*1000 - countdown;
                                taskCountDownTimer = new TaskCountDownTimer(countdown, 1000L, countdownTv);
                            }
                            taskCountDownTimer.start();
                        }
                    }
                    break;
                // This state and "execnoarbitration" show the same rejected text and the
                // arbitration button, so both lead to applyArbittation through normalClick.
                case "publisherarbitrationfinish":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("完成申请被拒绝");
                    normalStateTv.setVisibility(VISIBLE);
                    normalStateTv.setText("发起仲裁");
                    break;
                // This state and "inarbitration" both mean arbitration has been submitted; the
                // button only opens the rules page.
                case "exectorarbitrationfinish":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("已提交仲裁");
                    normalStateTv.setVisibility(VISIBLE);
                    normalStateTv.setText("查看规则");
                    break;
                case "inarbitration":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("已提交仲裁");
                    normalStateTv.setVisibility(VISIBLE);
                    normalStateTv.setText("查看规则");
                    break;
                case "execnoarbitration":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("完成申请被拒绝");
                    normalStateTv.setVisibility(VISIBLE);
                    normalStateTv.setText("发起仲裁");
                    break;
                case "arbitrationfinish":
                    explainTv.setVisibility(VISIBLE);
                    explainTv.setText("仲裁完成");
                    normalStateTv.setVisibility(VISIBLE);
                    normalStateTv.setText("查看仲裁结果");
                    break;
                // A local terminatorRole read from data shadows the field. Only the explanation
                // changes with it; both cases offer "领取奖励" (claim reward).
                case "confirmcomplete":
                    String terminatorRole = data.get("terminatorRole");
                    if ("systematic".equals(terminatorRole)) {
                        explainTv.setText("完成悬赏，系统自动发放");
                        normalStateTv.setText("领取奖励");
                    } else {
                        explainTv.setText("完成申请已确认");
                        normalStateTv.setText("领取奖励");
                    }
                    explainTv.setVisibility(VISIBLE);
                    normalStateTv.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * Replaces picList and rebuilds the grid from it. A URL containing "@" keeps everything up to
     * and including the first "@", and the resize suffix replaces the rest: "a.jpg@50w" becomes
     * "a.jpg@100h_100w_1e_1c". A URL without "@" gets "@" plus the suffix.
     */
    private void initPic(String pictures) {
        picList = JSONUtil.getListObj(pictures, String.class);
        gridLayout.removeAllViews();
        int count = picList.size();
        for (int i=0; i<count; i++) {
            // The cell is inflated without a parent, so the grid gives it default layout
            // parameters when it is added.
            LinearLayout imageLayout = (LinearLayout) mInflater.inflate(R.layout.item_taskheader_img, null);
            imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
            String url = picList.get(i);
            int intdex = url.indexOf("@");
            if (intdex >= 0){
                String newUrl = url.substring(0,intdex + 1);
                GeekBitmap.display(imageView, newUrl + "100h_100w_1e_1c");
            } else {
                GeekBitmap.display(imageView, url + "@100h_100w_1e_1c");
            }
            gridLayout.addView(imageLayout);
            // The cell's position is stored as its tag, and onClickListener uses it as the start
            // index in the pager.
            imageLayout.setTag(R.id.tag_first, i);
            imageLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the wait dialog for the request. On success, the polish button is swapped for the
     * "already polished" label. The dialog is dismissed on success and on failure alike.
     */
    private void polished(){
        waitDialog.show();
        TaskBo.polished(taskId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int i, Result result) {
                if (result.isSuccess()) {
                    polishedTv.setVisibility(INVISIBLE);
                    alreadyPolishedTv.setVisibility(VISIBLE);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Opens the publisher's published rewards, using the publisher id and role from the last data
     * map.
     */
    private void lookHisReward() {
        Intent intent = new Intent(mActivity, MyRewardActivity.class);
        intent.putExtra("USERID", data.get("publisherId"));
        intent.putExtra("TYPE", data.get("publisherRole"));
        intent.putExtra("REWARD_TITLE", "TA发布的");
        mActivity.startActivity(intent);
    }

    /**
     * Chat is allowed only with user publishers. The local Easemob blacklist is checked against
     * the publisher's hxId first, and a match stops with a toast before any chat screen opens.
     */
    private void toChat() {
        if ("user".equals(data.get("publisherRole"))) {
            //判断黑名单
            List<String> onFriendList = EMContactManager.getInstance().getBlackListUsernames();
            for (String id : onFriendList){
                if (id.equals(data.get("hxId"))){
                    PrintUtil.toastMakeText("您已将对方加入黑名单，如需进行会话请先解除黑名单");
                    return;
                }
            }
            Intent intent = new Intent(mActivity, ChatActivity.class);
            intent.putExtra("userId", data.get("hxId"));
            intent.putExtra("NAME", data.get("publisherName"));
            // chatType 1 and TYPE "Chat" open a one-to-one conversation keyed by the publisher's
            // Easemob id.
            intent.putExtra("chatType", 1);
            intent.putExtra("TYPE", "Chat");
            intent.putExtra("MESSAGETYPE", "message");
            intent.putExtra("USERID", data.get("publisherId"));
            mActivity.startActivity(intent);
        } else {
            PrintUtil.toastMakeText("不能和公会聊天");
        }
    }

    /**
     * The host registers this listener to handle the edit icon; passing null turns the icon into a
     * no-op.
     */
    public void setEditClickListener(EditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public interface EditClickListener {
        void addcomment();
    }

    /**
     * Abandons execution by calling finishTask with "giveup" and 0. On success the local
     * executeState becomes "executecancle", the complete and give-up buttons are hidden, and the
     * countdown stops.
     */
    private void giveup(){
        waitDialog.show();
        TaskBo.finishTask(taskId, "giveup", 0, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            executeState = "executecancle";
                            explainTv.setText("悬赏已放弃");
                            explainTv.setVisibility(VISIBLE);
                            stopCountTimer();
                            grayStateTv.setText("悬赏已放弃");
                            grayStateTv.setVisibility(VISIBLE);
                            processLayout.setVisibility(INVISIBLE);
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Opens the completion confirmation screen as the executor, passing the current user's id from
     * UserCache and this task's id.
     */
    private void finish() {
        Intent intent = new Intent(mActivity, ConfirmCompleteActivity.class);
        intent.putExtra("USERID", UserCache.getUser().getId());
        intent.putExtra("taskId", taskId);
        intent.putExtra("TASK_IS_EXECUTOR", true);
        mActivity.startActivity(intent);
    }

    /**
     * A new confirmation dialog is built on each tap; only its confirm button goes on to cancel().
     */
    private void cancelReceive() {
        CancelReceiveDialog cancelReceiveDialog = new CancelReceiveDialog(mActivity);
        cancelReceiveDialog.setContent("取消申请？", "如果取消申请，您将无法再次申请悬赏。");
        cancelReceiveDialog.setConfirmClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        cancelReceiveDialog.show();
    }

    /**
     * Decides the warning from the execute counter text: exactly "0" gives a plain confirmation.
     * Any other text, including an empty one, warns that executors are running and that a default
     * three-star rating follows. Both paths end in stopTask.
     */
    private void stopTaskHas(){
        if ("0".equals(executeNumberTv.getText().toString())){
            CancelReceiveDialog cancelReceiveDialog = new CancelReceiveDialog(mActivity);
            cancelReceiveDialog.setContent("您确定要终止悬赏吗？","");
            cancelReceiveDialog.setConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTask();
                }
            });
            cancelReceiveDialog.show();
        }else {
            CancelReceiveDialog cancelReceiveDialog = new CancelReceiveDialog(mActivity);
            cancelReceiveDialog.setContent("有佣兵正在执行悬赏，您确定要终止悬赏吗？", "终止悬赏后，你将收到系统默认三星评价。");
            cancelReceiveDialog.setConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopTask();
                }
            });
            cancelReceiveDialog.show();
        }
    }

    /**
     * Withdraws the application without a wait dialog. On success the view switches to the
     * cancelled-application state and stops the timer; on failure only the error is printed.
     */
    private void cancel() {
        TaskBo.cencelReceive(taskId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    executeState = "applycancle";
                    explainTv.setText("申请失败");
                    explainTv.setVisibility(VISIBLE);
                    grayStateTv.setText("申请失败");
                    grayStateTv.setVisibility(VISIBLE);
                    cancelReceiveTv.setVisibility(INVISIBLE);
                    countdownTv.setVisibility(INVISIBLE);
                    stopCountTimer();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * The main button is disabled for the verification request and enabled again, with the wait
     * dialog dismissed, when that outer callback ends. This happens before the nested apply
     * request returns. userApprove "toaudit" only shows a toast and "havebeenthrough" applies; any
     * other value asks the user to verify through the type "2" dialog.
     */
    private void applyTask() {
        normalStateTv.setEnabled(false);
        waitDialog.show();
        UserBo.checkAuthentication(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    String userApprove = (String) result.getMapStr().get("userApprove");
                    if ("toaudit".equals(userApprove)) {
                        PrintUtil.toastMakeText("您的实名信息正在审核中，请通过后再来申请悬赏");
                    } else if ("havebeenthrough".equals(userApprove)) {
                        TaskBo.apply(taskId, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    executeState = "hasapply";
                                    // After applying, the count label switches from "executing N"
                                    // to "target executing/target", using the numbers saved in
                                    // setData.
                                    numberTv.setText("目标人数 " + executingNumber + "/" + targetNumber);
                                    explainTv.setVisibility(View.GONE);
                                    cancelReceiveTv.setVisibility(VISIBLE);
                                    normalStateTv.setVisibility(INVISIBLE);
                                    // The running timer is not restarted; only its prefix changes
                                    // to the "applied, awaiting selection" text.
                                    taskCountDownTimer.setPrefix("已申领，待筛选悬赏");
                                    Map<String, String> map = result.getMapStr();
                                    // mercenaryUpdateTips "F" opens the level dialog; any other
                                    // non-empty level opens the upgrade dialog with that level.
                                    String level = map.get("mercenaryUpdateTips");
                                    if (! TextUtils.isEmpty(level)) {
                                        if ("F".equals(level)) {
                                            upgradeLevelDialog.show();
                                        } else {
                                            upgradeDialog.setLevel(level);
                                            upgradeDialog.show();
                                        }
                                    }
                                    String successMsg = map.get("experienceValueMsg");
                                    if (! TextUtils.isEmpty(successMsg)) {
                                        animDialog.setGuildEx(StringUtil.getNumStr(successMsg));
                                        // The animation dialog is shown only while the host
                                        // activity is not finishing; the experience message is
                                        // toasted in either case.
                                        if (! mActivity.isFinishing()) {
                                            animDialog.show();
                                        }
                                        PrintUtil.toastMakeText(successMsg);
                                    }
                                } else {
                                    // Return code "60002" makes the host reload its data, which
                                    // assumes the host activity is a GuildTaskActivity.
                                    if ("60002".equals(result.getRetCode())){
                                        GuildTaskActivity guildTaskActivity = (GuildTaskActivity) mActivity;
                                        if (guildTaskActivity != null){
                                            guildTaskActivity.initData(null);
                                        }
                                    }
                                    result.printErrorMsg();
                                }
                            }
                        });
                    } else {
                        confirmDialog.setTitleAndContent("实名认证", "您还没有实名认证，请先进行实名认证在进行操作", "前去认证", "2");
                        confirmDialog.show();

                    }
                } else {
                    result.printErrorMsg();
                }
                normalStateTv.setEnabled(true);
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Claims the reward with no wait dialog. On success the view moves to the "waitevaluate" state
     * with an evaluation button, then handles the level-up tip and the experience message.
     */
    private void getReward(){
        TaskBo.getReward(taskId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    arbitrateLayout.setVisibility(INVISIBLE);
                    executeState = "waitevaluate";
                    explainTv.setText("悬赏已完成");
                    explainTv.setVisibility(VISIBLE);
                    normalStateTv.setText("评价");
                    normalStateTv.setVisibility(VISIBLE);

                    Map<String, String> map = result.getMapStr();
                    String level = map.get("mercenaryUpdateTips");
                    if (! TextUtils.isEmpty(level)) {
                        if ("F".equals(level)) {
                            upgradeLevelDialog.show();
                        } else {
                            upgradeDialog.setLevel(level);
                            upgradeDialog.show();
                        }
                    }
                    String successMsg = map.get("experienceValueMsg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        PrintUtil.toastMakeText(successMsg);
                        // gotDiamond is trimmed like the totals in setData, so "30.00" becomes
                        // "30". It is read only when an experience message is present.
                        String diamond = map.get("gotDiamond");
                        if (diamond.endsWith(".00")){
                            diamond = diamond.replace(".00", "");
                        }
                        animDialog.setGuildExAndDiamond(StringUtil.getNumStr(successMsg), diamond);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Once the call succeeds, the UI switches to the terminated state with the re-publish action.
     */
    private void stopTask() {
        TaskBo.stopTask(taskId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (! result.isSuccess()) {
                    result.printErrorMsg();
                    return;
                }
                // Marking the task terminated and stopping the timer keeps the "publish again"
                // state from being overwritten by a running countdown.
                taskState = "termination";
                stopCountTimer();

                explainTv.setText("悬赏已终止");
                explainTv.setVisibility(VISIBLE);
                normalStateTv.setText("再发一次");
                normalStateTv.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Opens the comment dialog, which already received this task's map in setData; a successful
     * comment calls commentSuccessListener.
     */
    private void addComment() {
        commentDialog.show();
    }

    /**
     * The button's current text picks the action, so the exact strings set in setData and
     * initExecuteState act as the state machine. The publisher handles only "终止悬赏" and "再发一次".
     * Other roles switch over six texts, and any other text does nothing.
     */
    private void normalClick() {
        String text = normalStateTv.getText().toString();
        if ("publisher".equals(currentRole)) {
            if ("终止悬赏".equals(text)) {
                stopTaskHas();
            } else if ("再发一次".equals(text)) {
                Intent intent = new Intent(mActivity, CreateTaskActivity.class);
                intent.putExtra("data", JSONUtil.toString(data));
                mActivity.startActivity(intent);
            }
        } else {
            switch (text) {
                case "申请悬赏":
                    applyTask();
                    break;
                case "领取奖励":
                    getReward();
                    break;
                case "评价":
                    addComment();
                    break;
                case "发起仲裁":
                    applyArbittation();
                    break;
                case "查看规则":
                    toArbitrationRule();
                    break;
                case "查看仲裁结果":
                    toArbitrationResult();
                    break;
            }
        }
    }

    /**
     * Opens the arbitration rules page with no extras.
     */
    private void toArbitrationRule() {
        Intent intent = new Intent(mActivity, RuleOfArbitrationSuggestActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Unlike the other screens, which get taskId as an int, the result screen receives it as a
     * string.
     */
    private void toArbitrationResult() {
        Intent intent = new Intent(mActivity, ArbitrationResultActivity.class);
        intent.putExtra("taskId", String.valueOf(taskId));
        mActivity.startActivity(intent);
    }

    /**
     * Opens the arbitration request screen with the task id under the key "id".
     */
    private void applyArbittation(){
        Intent intent = new Intent(mActivity, RuleOfArbitrationActivity.class);
        intent.putExtra("id", taskId);
        mActivity.startActivity(intent);
    }

    /**
     * Cancels the current timer and blanks the countdown label with two spaces. With no timer yet,
     * the label is left untouched.
     */
    public void stopCountTimer() {
        if (taskCountDownTimer != null) {
            taskCountDownTimer.cancel();
            countdownTv.setText("  ");
        }
    }
}
