/*
 * Lists tasks of one first category, chosen by the intent's "type" extra, filtered by a
 * second-category radio button, area and claim state, and sorted by time or by diamonds. Each
 * filter change calls `refresdData`, which resets paging, empties the adapter and fetches page 0.
 * Pull-to-refresh also fetches page 0, and scrolling to the list end appends the next page through
 * `LoadMoreListener`. Requests for the first page increment `queryVersion`, while load-more only
 * captures it. Any response whose captured version is outdated is dropped, so results from old
 * filters never reach the list. On restart, a cached flag can trigger a fresh first-page load.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.entity.GuildTask;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.popup.SelectAreaWindow;
import com.rallarex.android.zhiyou.popup.SelectStateWindow;
import com.rallarex.android.zhiyou.util.Constant;
import com.rallarex.android.zhiyou.views.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskLifeActivity extends BaseActivity {

    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.listview)
    private ListView listView;
    /**
     * Anchor under which the area and state dropdowns are shown.
     */
    @FindViewById(id = R.id.condition_layout)
    private View conditionLayout;

    // 查询条件
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.time_cb)
    private CheckBox timeCb;
    @FindViewById(id = R.id.diamond_cb)
    private CheckBox diamondCb;
    @FindViewById(id = R.id.area)
    private TextView areaTv;
    @FindViewById(id = R.id.state)
    private TextView stateTv;

    private SelectAreaWindow selectAreaWindow;
    private SelectStateWindow selectStateWindow;

    private TaskAdapter adapter;

    /**
     * "1" selects work and "2" selects life; any other value leaves the categories null and adds
     * no radio buttons.
     */
    private String type;
    private String firstCategory;
    private String secondCategory;
    /**
     * After any sort click, at most one of `timeSort` and `diamondSort` is non-empty; "" means
     * that sort is not requested.
     */
    private String timeSort = "desc";
    private String diamondSort = "";
    /**
     * "" initially and after a claim-state choice, "all" or "guild" after an area choice.
     */
    private String faceObject = "";
    /**
     * "" for all tasks, "y" for claimable, "n" for not claimable; when non-empty, load-more also
     * sends the last task's id.
     */
    private String isCanApply = "";
    /**
     * Index of the next page to request: 0 for a first-page load, then incremented after each
     * accepted load (see each callback).
     */
    private int page;
    /**
     * Bumped whenever a new first page is requested, so responses to older queries are ignored.
     */
    private int queryVersion;

    private List<GuildTask> taskList = new ArrayList<GuildTask>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_life);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        selectAreaWindow = new SelectAreaWindow(mActivity);
        selectAreaWindow.setSelectAreaListener(selectAreaListener);
        selectStateWindow = new SelectStateWindow(mActivity);
        selectStateWindow.setSelectStateListener(selectStateListener);

        adapter = new TaskAdapter(mActivity, taskList);
        listView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        timeCb.setOnClickListener(clickListener);
        diamondCb.setOnClickListener(clickListener);
        areaTv.setOnClickListener(clickListener);
        stateTv.setOnClickListener(clickListener);

        initRg();
    }

    // 动态初始化RadioGroup
    private void initRg() {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Plain pixel margins, not converted from dp.
        params.leftMargin = 20;
        params.rightMargin = 20;

        if ("1".equals(type)) {
            titleTv.setText("工作");
            firstCategory = "22";
            // The loop runs over `workIds` but reads `workTexts` at the same index, so `workTexts`
            // must be at least as long; the life branch relies on `lifeIds` matching `lifeTexts`
            // in the same way.
            int count = Constant.workIds.length;
            for (int i = 0; i < count; i++) { // 循环组装动态给人单选框
                RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.item_task_radio_button, null);
                radioButton.setText(Constant.workTexts[i]);
                radioButton.setTag(Constant.workIds[i]);
                optionRg.addView(radioButton, params);
            }
        } else if ("2".equals(type)) {
            titleTv.setText("生活");
            firstCategory = "23";
            int count = Constant.lifeTexts.length;
            for (int i = 0; i < count; i++) { // 循环组装动态给人单选框
                RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.item_task_radio_button, null);
                radioButton.setText(Constant.lifeTexts[i]);
                radioButton.setTag(Constant.lifeIds[i]);
                optionRg.addView(radioButton, params);
            }
        }
        // The listener is attached before the first button is checked, so that check fires
        // `onCheckedChanged`, which makes the screen's initial load; this needs at least one
        // button, i.e. type "1" or "2".
        optionRg.setOnCheckedChangeListener(checkedChangeListener);
        ((RadioButton) optionRg.getChildAt(0)).setChecked(true);
    }

    // 单选事件监听
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Buttons were added in array order, so a child's position is its array index, e.g.
            // the third button gives index 2 and `workIds[2]`.
            int index = group.indexOfChild(group.findViewById(checkedId));
            if ("1".equals(type)) {
                secondCategory = Constant.workIds[index];
            } else if ("2".equals(type)) {
                secondCategory = Constant.lifeIds[index];
            }

            refresdData();
        }
    };

    //区域选择窗口回调
    private SelectAreaWindow.SelectAreaListener selectAreaListener = new SelectAreaWindow.SelectAreaListener() {
        @Override
        public void selectArea(String area) {
            // The current label is compared with the choice, so reselecting it does nothing; an
            // unrecognised area keeps the label but still reloads.
            if (!areaTv.getText().toString().equals(area)) {
                if ("全部".equals(area)) {
                    areaTv.setText("全部");
                    faceObject = "all";
                } else if ("公会".equals(area)) {
                    areaTv.setText("公会");
                    faceObject = "guild";
                }
                refresdData();
            }
        }
    };

    //状态选择窗口回调
    private SelectStateWindow.SelectStateListener selectStateListener = new SelectStateWindow.SelectStateListener() {

        @Override
        public void selectState(String state) {
            if (!stateTv.getText().toString().equals(state)) {
                if ("全部任务".equals(state)) {
                    stateTv.setText("全部任务");
                    isCanApply = "";
                } else if ("可申领".equals(state)) {
                    stateTv.setText("可申领");
                    // Choosing a claim state also clears both sorts and the area filter. The area
                    // label goes back to 全部; the sort checkboxes keep what they currently show.
                    isCanApply = "y";
                    timeSort = "";
                    diamondSort = "";
                    faceObject = "";
                    areaTv.setText("全部");
                } else if ("不可申领".equals(state)) {
                    stateTv.setText("不可申领");
                    isCanApply = "n";
                    timeSort = "";
                    diamondSort = "";
                    faceObject = "";
                    areaTv.setText("全部");
                }
                // Runs for any state differing from the label, including unrecognised ones that
                // change no filter.
                refresdData();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.state:
                    selectStateWindow.showAsDropDown(conditionLayout, 0,
                            Window.toPx(1));
                    break;
                case R.id.time_cb:
                    // Any value but "desc", including "" after a diamond sort, becomes "desc";
                    // "desc" becomes "asc". Starting from "desc", clicks give asc, desc, asc.
                    if (!"desc".equals(timeSort)) {
                        timeSort = "desc";
                    } else {
                        timeSort = "asc";
                    }
                    diamondSort = "";
                    // Only one sort is sent at a time, so the diamond sort and its checkbox are
                    // cleared.
                    if (diamondCb.isChecked()) {
                        diamondCb.setChecked(false);
                    }
                    refresdData();
                    break;
                case R.id.diamond_cb:
                    // The first diamond click sorts ascending; later clicks alternate between asc
                    // and desc.
                    if (!"asc".equals(diamondSort)) {
                        diamondSort = "asc";
                    } else {
                        diamondSort = "desc";
                    }
                    timeSort = "";
                    if (timeCb.isChecked()) {
                        timeCb.setChecked(false);
                    }
                    refresdData();
                    break;
                case R.id.area:
                    selectAreaWindow.showAsDropDown(conditionLayout, 0,
                            Window.toPx(1));
                    break;
            }
        }
    };

    //刷新
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Incrementing the version here makes any pending load-more or older first-page
            // response be ignored.
            page = 0;
            final int version = ++queryVersion;

            TaskBo.searchByCondition(firstCategory, secondCategory, timeSort, diamondSort,
                    faceObject, isCanApply, page, "", new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (version != queryVersion) {
                                // A stale response still stops the spinner, because this gesture
                                // started it.
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            if (result.isSuccess()) {
                                taskList = result.getListObj(GuildTask.class);
                                adapter.refresh(taskList);
                                // Unlike `refresdData`, the page advances only when the response
                                // has tasks.
                                if (taskList != null && taskList.size() > 0){
                                    page++;
                                }
                            } else {
                                result.printErrorMsg();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    };

    //加载更多
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            String lastId="";
            // A last-id cursor is sent only while a claim state is chosen; otherwise paging relies
            // on `page` alone.
            if (!TextUtils.isEmpty(isCanApply)) {
                if (taskList.size() > 0) {
                    lastId = taskList.get(taskList.size() - 1).getId();
                } else {
                    lastId = "";
                }
            }

            // Captured without incrementing, so a load-more never invalidates the first-page
            // request, but any later first-page request invalidates this load-more.
            final int version = queryVersion;
            TaskBo.searchByCondition(firstCategory, secondCategory, timeSort, diamondSort,
                    faceObject, isCanApply, page, lastId, new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (version != queryVersion) {
                                if (null != footerView) {
                                    // The footer is hidden on every outcome, stale ones included,
                                    // so it never stays visible.
                                    footerView.setVisibility(View.GONE);
                                }
                                return;
                            }
                            if (result.isSuccess()) {
                                List<GuildTask> moreList = result.getListObj(GuildTask.class);
                                if (moreList != null && moreList.size() > 0) {
                                    // Appends to the list from the latest accepted first-page
                                    // response.
                                    taskList.addAll(moreList);
                                    adapter.refresh(taskList);
                                    page++;
                                } else {
                                    // `page` is unchanged here, so the next scroll to the end
                                    // requests the same page again.
                                    PrintUtil.toastMakeText("没有更多数据");
                                }
                            } else {
                                result.printErrorMsg();
                            }

                            if (null != footerView) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    };


    private void refresdData() {
        page=0;
        // Cleared at once, so results from the old filters are not shown while the new request is
        // pending.
        adapter.clearData();
        final int version = ++queryVersion;
        TaskBo.searchByCondition(firstCategory, secondCategory, timeSort, diamondSort,
                faceObject, isCanApply, page, "", new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (version != queryVersion) {
                            // No spinner runs on this path, so a stale response simply returns.
                            return;
                        }
                        if (result.isSuccess()) {
                            taskList = result.getListObj(GuildTask.class);
                            adapter.refresh(taskList);
                            // Here `page` advances even when the list is empty or null.
                            page++;
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag defaults to false and is not reset here, so every restart reloads while it
        // stays true.
        boolean isRefresh = BooleanCache.get("TASK_LIST_REFRESH",false);
        if (isRefresh){
            refresdData();
        }
    }
}
