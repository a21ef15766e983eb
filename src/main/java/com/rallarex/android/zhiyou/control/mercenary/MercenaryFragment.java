/*
 * Builds the mercenary home screen: a banner header on top, a scrolling list of task cards below,
 * and a title bar whose background fades in as the list scrolls. onCreateView runs initView, which
 * wires the header, pull-to-refresh, dialogs and click handlers. It then runs initData, which
 * fetches basic info once to fill the banners and the task list, and shows the identity prompt for
 * a user reported as not approved. Pull-to-refresh repeats that fetch but only rebuilds the task
 * cards. Tapping the publish button first checks the user's approval state, then opens the publish
 * dialog, a wait notice or the identity prompt.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MercenaryBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.MercenaryDialog;
import com.rallarex.android.zhiyou.entity.GuildTask;
import com.rallarex.android.zhiyou.enums.UserLevelEnum;
import com.rallarex.android.zhiyou.util.TaskUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;
import com.rallarex.android.zhiyou.views.ObservableScrollView;
import com.rallarex.android.zhiyou.views.listener.PtrRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Map;

/**
 * 佣兵
 */
public class MercenaryFragment extends GeekFragment {
    
    public static String TAG = "GEEKFRAGMENT";
    
    /**
     * Shown from createTask only when the approval check returns havebeenthrough.
     */
    private MercenaryDialog mercenaryDialog;

    @FindViewById(id = R.id.refresh_layout)
    private PtrRefreshLayout swipeRefreshLayout;
    /**
     * Created in initView and added to the title layout; initData later hands it the banner JSON.
     */
    private MercenaryHeadView headView;
    @FindViewById(id = R.id.user_layout)
    private View userLayout;
    @FindViewById(id = R.id.title_layout)
    private LinearLayout titltLayout;

    @FindViewById(id = R.id.content_layout)
    private LinearLayout contentLayout;

    /**
     * Shared by initData and createTask; its confirm button opens AuthenticationActivity.
     */
    private ConfirmDialog confirmDialog;// 未认证

    @FindViewById(id = R.id.content_scrollview)
    private ObservableScrollView scrollView;

    @FindViewById(id = R.id.user_center)
    private View userIv;
    @FindViewById(id = R.id.search)
    private View searchIv;
    @FindViewById(id = R.id.feather)
    private View featherIv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_mercenary, container);
        
        // initView must run first, because the callbacks set up in initData use headView and
        // confirmDialog, which initView creates.
        initView();
        initData();
        
        return view;
    }
    
    private void initView() {
        headView = new MercenaryHeadView(mActivity);
        titltLayout.addView(headView);
        swipeRefreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Refresh fetches the same basic info as initData but applies only the task list,
                // leaving the banners and the approval prompt alone.
                MercenaryBo.getBasicInfo(new NewResultCallBack() {

                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            String taskList = (String) result.getMapStr().get("taskList");
                            List<GuildTask> tasks = JSONUtil.getListObj(taskList, GuildTask.class);
                            // A null or empty task list skips initTask, so the cards from the
                            // previous load stay on screen.
                            if (tasks != null && tasks.size() > 0) {
                                initTask(tasks);
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        // Sits after both branches of the result check, so the refresh spinner
                        // stops whether or not the server reported success.
                        frame.refreshComplete();
                        
                    }
                });
            }

        });
        
        mercenaryDialog = new MercenaryDialog(mActivity, R.style.Dialog_Fullscreen);
        userIv.setOnClickListener(onClickListener);
        searchIv.setOnClickListener(onClickListener);
        featherIv.setOnClickListener(onClickListener);

        confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setTitleAndContent("实名认证", "您还没有实名认证，请先进行实名认证在进行操作", "前去认证", null );
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            
            @Override
            public void click(String type) {
                Intent intent = new Intent(mActivity, AuthenticationActivity.class);
                mActivity.startActivity(intent);
            }
        });

        // Feeds scroll offsets to scrollViewListener, which fades the title bar.
        scrollView.setScrollViewListener(scrollViewListener);
    }
    
    private void initData() {
        MercenaryBo.getBasicInfo(new NewResultCallBack() {
            
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    Map<String, String> map = result.getMapStr();
                    String bannerList = map.get("bannerList");
                    headView.setBannerList(bannerList);
                    
                    String taskList = map.get("taskList");
                    List<GuildTask> tasks = JSONUtil.getListObj(taskList, GuildTask.class);
                    if (tasks != null && tasks.size() > 0) {
                        initTask(tasks);
                    }
                    String userApprove =  map.get("userApprove");
                    // Only the exact value notapprove triggers the prompt here; createTask handles
                    // the other approval states.
                    if("notapprove".equals(userApprove)){
                        confirmDialog.show();
                    }
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }
    
    /**
     * Rebuilds the cards from scratch: every call clears contentLayout, then adds a separator line
     * followed by one inflated item_task card per task, in list order.
     */
    private void initTask(List<GuildTask> taskList) {
        contentLayout.removeAllViews();
        int count = taskList.size();
        for (int i = 0; i < count; i++) {
            final GuildTask task = taskList.get(i);
            
            View view = mInflater.inflate(R.layout.item_task, null);
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            TextView diamongsTv = (TextView) view.findViewById(R.id.diamonds);

            TextView timeTv = (TextView) view.findViewById(R.id.time);
            TextView addtessTv = (TextView) view.findViewById(R.id.address);
            // An empty address leaves the layout's default text in place.
            if (!TextUtils.isEmpty(task.getAddress())) {
                addtessTv.setText(task.getAddress());
            }
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
            String avatarUrl = task.getPublisherAvatarUrl();
            if (!TextUtils.isEmpty(avatarUrl)) {
                GeekBitmap.display(headIv, avatarUrl);
            } else {
                // Without an avatar URL the default head is picked by sex: female gets the female
                // image, and any other value, including null, gets the male one.
                headIv.setImageDrawable(getResources().getDrawable("female".equals(task.getSex()) ? R.mipmap.ic_default_head_female : R.mipmap.ic_default_head_male));
            }
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            nameTv.setText(task.getPublisherName());
            TextView titleofTv = (TextView) view.findViewById(R.id.titleof);
            ImageView levelIv = (ImageView) view.findViewById(R.id.icon);
            String publisherRole = task.getPublisherRole();
            // Guild publishers show neither title nor level icon; every other role, including
            // null, shows both.
            if ("guild".equals(publisherRole)) {
                titleofTv.setVisibility(View.GONE);
                levelIv.setVisibility(View.GONE);
            } else {
                titleofTv.setVisibility(View.VISIBLE);
                levelIv.setVisibility(View.VISIBLE);
                // 头衔显示
                titleofTv.setText(task.getFirstLevel());
                // 等级显示
                String userLevel = task.getSecondLevel();
                if (!TextUtils.isEmpty(userLevel)) {
                    Drawable level = null;
                    Resources res = getResources();
                    // The loop does not break, so if several constants share the value the last
                    // one wins; no match leaves the icon as the layout set it.
                    for (UserLevelEnum e : UserLevelEnum.values()) {
                        if (e.getValue().equals(userLevel)) {
                            level = res.getDrawable(e.getDescription());
                        }
                    }
                    if (level != null) {
                        level.setBounds(0, 0, level.getMinimumWidth(),
                                level.getMinimumHeight());
                        levelIv.setImageDrawable(level);
                    }
                }
            }
            long time = task.getCountdown();
            timeTv.setText(TaskUtil.getCountContent(time));
            titleTv.setText(task.getTaskTitle());
            // Total reward is the per-unit diamonds times the required count, e.g. 5 diamonds with
            // 4 needed shows 20.
            diamongsTv.setText("" + task.getRewardDiamond() * task.getNeedNumber());

            TextView comNumTv = (TextView) view.findViewById(R.id.com_num);
            TextView totlaNumTv = (TextView) view.findViewById(R.id.total_num);
            comNumTv.setText("" + task.getCompleteNumber());
            if (!TextUtils.isEmpty(task.getUnit())) {
                totlaNumTv.setText("/" + task.getNeedNumber() + task.getUnit());
            } else {
                totlaNumTv.setText("/" + task.getNeedNumber());
            }
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress_bar);
            bar.setMax(100);

            TextView progressTv = (TextView) view.findViewById(R.id.progress);
            // A need count of zero is skipped to avoid dividing by zero, which leaves the bar and
            // percentage at their layout defaults.
            if ((task.getNeedNumber() != 0)) {
                // Integer math truncates: 3 done of 8 needed gives 300 / 8 = 37, shown as 37%.
                // Completing more than needed gives over 100, which the bar caps at its max of
                // 100.
                int progress = (task.getCompleteNumber() * 100 / task.getNeedNumber());
                bar.setProgress(progress);
                progressTv.setText(progress + "%");
            }
            
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, GuildTaskActivity.class);
                    // task is a final per-iteration local, so each card opens its own task id.
                    intent.putExtra("taskId", task.getId());
                    mActivity.startActivity(intent);
                }
            });
            View line = new View(mActivity);
            line.setBackgroundColor(Color.parseColor("#f0f3f5"));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(1));
            line.setLayoutParams(params);
            contentLayout.addView(line);
            contentLayout.addView(view);
        }
    }
    
    private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            // Fade distance: over the first Window.toPx(150) of scroll the title bar goes from
            // transparent to fully opaque.
            int height = Window.toPx(150);
            if(y>=height){
                // Past the fade distance the same colour is set at full opacity.
                userLayout.setBackgroundColor(Color.parseColor("#09abe6"));
            }else if(y>=0&&y<height){
                // Alpha grows linearly with scroll: at y equal to half of height, alp is 0.5 and
                // alpha is 127 after the int cast. A negative y matches neither branch and leaves
                // the colour unchanged.
                float alp = (float)y/height;
                float al = alp * 255;
                userLayout.setBackgroundColor(Color.argb((int)al, 0x09, 0xab, 0xe6));
            }
        }
    };
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.user_center:
                startActivity(new Intent(mActivity, UserCenterActivity.class));
                break;
            case R.id.search:
                startActivity(new Intent(mActivity, SearchActivity.class));
                break;
            case R.id.feather:
                createTask();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Asks the server for the approval state on each tap instead of reusing the value seen in
     * initData.
     */
    private void createTask(){
        UserBo.checkAuthentication(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    String userApprove = (String) result.getMapStr().get("userApprove");
                    // toaudit means under review and only shows a toast; havebeenthrough opens the
                    // publish dialog; any other value, including null, falls through to the
                    // identity prompt.
                    if("toaudit".equals(userApprove)){
                        PrintUtil.toastMakeText("您的实名信息正在审核中，请通过后再来发布悬赏");
                    }else if("havebeenthrough".equals(userApprove)){
                        mercenaryDialog.show();
                    }else{
                        confirmDialog.show();
                    }
                }else{
                    result.printErrorMsg();
                }
            }
            
        });
    }
    
}
