/*
 * Searches tasks by keyword or task ID and keeps a search history. A query runs when the user
 * submits the field or taps a history entry. Either way the query moves to the front of the
 * history, the history is saved in StringCache as JSON, and `initTask` sends the search. The
 * results replace the adapter's list. The history panel is built only after the ad request
 * succeeds, or whenever the field is emptied. The ad view is appended beneath the history, and
 * tapping the ad opens GuildTaskActivity. The type dropdown only changes the label text, and
 * `initTask` reads that label to choose the search flag.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MercenaryBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.entity.GuildTask;
import com.rallarex.android.zhiyou.popup.SearchTypeWindow;
import com.rallarex.android.zhiyou.views.TaskAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    @FindViewById(id=R.id.cancel)
    private View cancelTv;
    @FindViewById(id=R.id.listview)
    private ListView listView;
    @FindViewById(id=R.id.ad)
    private ImageView adIv;
    @FindViewById(id=R.id.history_layout)
    private LinearLayout historyLayout;
    @FindViewById(id=R.id.title_layout)
    private View titleLayout;
    @FindViewById(id=R.id.nodata)
    private View nodataLayout;
    @FindViewById(id=R.id.type_textview)
    private TextView typeTv;
    @FindViewById(id=R.id.content)
    private EditText contentEt;

    private SearchTypeWindow typeWindow;

    /**
     * Cache key under which the whole history list is stored as a JSON array, newest first, with
     * no length cap.
     */
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY";

    /**
     * Fields of the latest successful ad response; the ad click handler reads `linkUrl` from it at
     * click time.
     */
    private Map<String, String> map;

    /**
     * History in memory, most recent first; every `initHistory` call replaces it with the cached
     * copy.
     */
    private List<String> mDatas = new ArrayList<String>();
    private List<GuildTask> taskList = new ArrayList<GuildTask>();
    private TaskAdapter adapter;

    /**
     * Used only to skip reselecting the current type; `initTask` derives its flag from `typeTv`'s
     * text, not from this field.
     */
    private String searchType = "key";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        typeWindow = new SearchTypeWindow(mActivity);
        typeWindow.setSelectedListener(selectedListener);

        cancelTv.setOnClickListener(clickListener);
        typeTv.setOnClickListener(clickListener);
        contentEt.setOnEditorActionListener(actionListener);
        contentEt.addTextChangedListener(textWatcher);

        adapter = new TaskAdapter(mActivity, taskList);
        listView.setAdapter(adapter);

        // The history panel is not built here; it waits for the ad response, so the ad view can be
        // appended under it.
        getAd();

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an empty (trimmed) field rebuilds and shows the history; non-empty text changes
            // nothing until the user submits.
            String content = contentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                initHistory();
                historyLayout.setVisibility(View.VISIBLE);
                nodataLayout.setVisibility(View.GONE);
            }
        }
    };

    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean ret = false;
            // Handles the IME Done action or a hardware Enter; checking for ACTION_DOWN keeps one
            // key press from running the search twice (on down and on up).
            if ((actionId == EditorInfo.IME_ACTION_DONE)
                    || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            && (event.getAction() == KeyEvent.ACTION_DOWN))) {

                String content = contentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    PrintUtil.toastMakeText("搜索内容为空，请重新输入");
                } else {
                    // Removing and then inserting at 0 moves a repeated query to the front, e.g.
                    // [a, b, c] searched with "b" gives [b, a, c].
                    if (mDatas.contains(content)) {
                        mDatas.remove(content);
                    }
                    mDatas.add(0, content);
                    StringCache.put(SEARCH_HISTORY, JSONUtil.toString(mDatas));
                    historyLayout.setVisibility(View.GONE);

                    initTask(content);
                }
                // The event counts as handled even when the input is empty and only a toast was
                // shown.
                ret = true;
            }
            return ret ;
        }
    };

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    finish();
                    break;
                case R.id.type_textview:
                    typeWindow.showAsDropDown(typeTv);
                    break;
            }
        }
    };

    // 搜索类型选择回调
    private SearchTypeWindow.SelectedListener selectedListener = new SearchTypeWindow.SelectedListener() {
        @Override
        public void select(String type) {
            // Reselecting the current type does nothing; a type other than "key" or "id" is stored
            // but leaves the label, and so the search flag, unchanged.
            if (!type.equals(searchType)) {
                searchType = type;
                if ("key".equals(searchType)) {
                    typeTv.setText("关键字");
                } else if ("id".equals(searchType)) {
                    typeTv.setText("任务ID");
                }
            }
        }
    };

    private void getAd() {
        MercenaryBo.getAd(new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    map = result.getMapStr();
                    ImageLoader.getInstance().displayImage(map.get("picUrl"), adIv);
                    // Set on every successful response, so the click always uses the newest `map`.
                    adIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, GuildTaskActivity.class);
                            intent.putExtra("taskId",map.get("linkUrl"));
                            mActivity.startActivity(intent);
                        }
                    });
                    if (map != null) {
                        // The first history panel is built here, so the ad view added in
                        // `initHistory` has its image already assigned.
                        initHistory();
                    }
                } else {
                    // On failure the history panel is not built until the field is next emptied.
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initHistory() {
        String data = StringCache.get(SEARCH_HISTORY);
        // A missing or unparsable cache value yields null, which is replaced by an empty list.
        mDatas = JSONUtil.getListObj(data, String.class);
        if (mDatas == null) {
            mDatas = new ArrayList<String>();
        }

        View footView = mInflater.inflate(R.layout.item_foot_hostory, null);
        TextView clearTv = (TextView) footView.findViewById(R.id.clear);
        // Clearing removes the cache key and rebuilds, leaving only the footer and the ad; the
        // "clear" text is set only when entries exist.
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringCache.remove(SEARCH_HISTORY);
                initHistory();
            }
        });

        // Repeated calls would otherwise stack duplicate entries, footers and ad views in the
        // panel.
        historyLayout.removeAllViews();
        if (mDatas != null && mDatas.size() > 0) {
            clearTv.setText("清除历史记录");
            int count = mDatas.size();
            for (int i = 0; i < count; i++) {
                // Only the three most recent entries are shown, e.g. with 5 saved, indices 0–2 are
                // inflated; the rest stay in the cache.
                if (i >= 3) {
                    continue;
                }
                final String content = mDatas.get(i);
                View historyView = mInflater.inflate(R.layout.item_search_hostory, null);
                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an entry reorders, saves and searches just like submitting it,
                        // but does not copy the text into the field.
                        if (mDatas.contains(content)) {
                            mDatas.remove(content);
                        }
                        mDatas.add(0, content);
                        StringCache.put(SEARCH_HISTORY, JSONUtil.toString(mDatas));
                        historyLayout.setVisibility(View.GONE);
                        initTask(content);
                    }
                });
                TextView contentTv = (TextView) historyView.findViewById(R.id.content);
                contentTv.setText(content);
                historyLayout.addView(historyView);
            }
        }
        historyLayout.addView(footView);
        // The ad always comes last; `removeAllViews` above detaches it before each rebuild.
        historyLayout.addView(adIv);
    }

    // 搜索任务列表
    private void initTask(String content) {
        String typeText = typeTv.getText().toString();
        // A label of "关键字" sends "keyword"; any other label, including "任务ID", sends "id".
        String flag = "关键字".equals(typeText) ? "keyword" : "id";
        MercenaryBo.searchTasks(flag, content, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // taskList is replaced by the response. On an empty result the no-data view
                    // is shown and the adapter is emptied.
                    taskList = result.getListObj(GuildTask.class);
                    if (taskList != null && taskList.size() > 0) {
                        // INVISIBLE keeps the no-data view's space, unlike the GONE used when the
                        // field is emptied.
                        nodataLayout.setVisibility(View.INVISIBLE);
                        adapter.refresh(taskList);
                    } else {
                        taskList = new ArrayList<GuildTask>();
                        adapter.refresh(taskList);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                } else if ("20003".equals(result.getRetCode())) {
                    taskList = new ArrayList<GuildTask>();
                    adapter.refresh(taskList);
                    nodataLayout.setVisibility(View.VISIBLE);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
