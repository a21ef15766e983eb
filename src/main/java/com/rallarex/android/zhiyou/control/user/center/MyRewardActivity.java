/*
 * Shows a paged task list in one of three modes chosen by the REWARD_TITLE extra: "我发布的" via
 * publishTask, "我领取的" via operateTask, and "我收藏的" via favoriteTask, with publishTask as the
 * fallback for any other title. In the first two modes a radio group picks a state filter; its
 * listener stores taskState and reloads from page 0. Every reload clears the list, resets pageNum
 * and replaces dataList with the response. loadMoreCallBack then branches on the same title to
 * append further pages. title, taskState, pageNum and dataList are shared between the reloads and
 * the paging.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.GuildTask;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.views.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 见赏信息
 * 
 */
public class MyRewardActivity extends BaseActivity{

    @FindViewById(id=R.id.title)
    private TextView titleTv;
    @FindViewById(id=R.id.releaseRg)
    private RadioGroup releaseRg;
    @FindViewById(id=R.id.receiveRg)
    private RadioGroup receiveRg;
    @FindViewById(id=R.id.listview)
    private ListView listView;
    
    /**
     * userId and type come from the USERID and TYPE extras and are sent only with publishTask
     * requests.
     */
    private String userId;
    private String type;
    /**
     * Handed to the adapter at construction. Each reload replaces this reference with the response
     * list and passes it to adapter.refresh.
     */
    private List<GuildTask> dataList;
    private TaskAdapter adapter;
    /**
     * Next page to request. It is reset to 0 on each reload and incremented after each page that
     * is received.
     */
    private int pageNum=0;
    /**
     * State filter sent with publishTask and operateTask. It is null while the first radio button
     * of either group is checked.
     */
    private String taskState;
    /**
     * Holds the REWARD_TITLE extra. loadMoreCallBack and onResume branch on it to repeat the
     * matching kind of request.
     */
    private String title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward);
        userId=getIntent().getStringExtra("USERID");
        type=getIntent().getStringExtra("TYPE");
        dataList=new ArrayList<GuildTask>();
        adapter=new TaskAdapter(mActivity, dataList);
        adapter.setShowState(true);
        listView.setAdapter(adapter);
        LoadMoreListener loadMoreListener=new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        
        // The listeners are attached before init, so when init checks a radio button the listener
        // runs and loads the first page.
        releaseRg.setOnCheckedChangeListener(releaseOnCheckedChangeListener);
        receiveRg.setOnCheckedChangeListener(receiveOnCheckedChangeListener);
        init();
    }

    private void init() {
        title=getIntent().getStringExtra("REWARD_TITLE");
        // This local type is the REWARD_TYPE label and shadows the type field, which is the value
        // sent with requests.
        String type=getIntent().getStringExtra("REWARD_TYPE");
        titleTv.setText(title);
        if("我发布的".equals(title)){
            releaseRg.setVisibility(View.VISIBLE);
            // Maps the REWARD_TYPE label to a child index, and any other label keeps 0. For
            // example, "已完成" checks the third button (index 2).
            int index=0;
            if("全部".equals(type)){
                index=0;
            }else if("进行中".equals(type)){
                index=1;
            }else if("已完成".equals(type)){
                index=2;
            }
            // Checking the button triggers releaseOnCheckedChangeListener, which sets taskState
            // and calls publishTask, so no load is issued directly here.
            RadioButton radioButton=(RadioButton)releaseRg.getChildAt(index);
            radioButton.setChecked(true);
        }else if("我领取的".equals(title)){
            receiveRg.setVisibility(View.VISIBLE);
            int index=0;
            if("全部".equals(type)){
                index=0;
            }else if("进行中".equals(type)){
                index=1;
            }else if("已完成".equals(type)){
                index=2;
            }
            RadioButton radioButton=(RadioButton)receiveRg.getChildAt(index);
            radioButton.setChecked(true);
        }else if("我收藏的".equals(title)){
            favoriteTask();
        }else{
            // Any other title falls back to the publish view with the first button checked, then
            // loads it with publishTask.
            releaseRg.setVisibility(View.VISIBLE);
            RadioButton radioButton=(RadioButton)releaseRg.getChildAt(0);
            radioButton.setChecked(true);
            publishTask();
        }
    }

    private RadioGroup.OnCheckedChangeListener releaseOnCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the checked button by comparing the ids of the first two children. Any other
            // id, including the third button's, maps to "termination".
            if(group.getChildAt(0).getId()==checkedId){
                taskState=null;
            }else if(group.getChildAt(1).getId()==checkedId){
                taskState="normal";
            }else{
                taskState="termination";
            }
            publishTask();
        }
    };
    
    private RadioGroup.OnCheckedChangeListener receiveOnCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Uses the same matching as the publish group, but with the states "perform" and
            // "finish", and reloads through operateTask.
            if(group.getChildAt(0).getId()==checkedId){
                taskState=null;
            }else if(group.getChildAt(1).getId()==checkedId){
                taskState="perform";
            }else{
                taskState="finish";
            }
            operateTask();
        }
    };
    
    /**
     * Clears and redraws the list before the request, so rows from the previous filter disappear
     * while the response is pending.
     */
    private void publishTask() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageNum=0;
        BuiletinBo.publishTask(pageNum,userId,type, taskState, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    // The response list becomes dataList, so later loadMore calls append to this
                    // list.
                    dataList=result.getListObj(GuildTask.class);
                    adapter.refresh(dataList);
                    pageNum++;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    private void operateTask() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageNum=0;
        BuiletinBo.operateTask(pageNum, taskState, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    dataList=result.getListObj(GuildTask.class);
                    adapter.refresh(dataList);
                    pageNum++;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }
    
    private void favoriteTask() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        pageNum=0;
        BuiletinBo.favoriteTask(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    dataList=result.getListObj(GuildTask.class);
                    adapter.refresh(dataList);
                    pageNum++;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }
    
    /**
     * Repeats the request that init chose, by title, using the current pageNum and taskState. Each
     * branch appends a non-empty page, advances pageNum, shows a toast when the page is empty, and
     * hides the footer after any response.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack=new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            if("我发布的".equals(title)){
                BuiletinBo.publishTask(pageNum, userId, type, taskState, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            List<GuildTask> moreList=result.getListObj(GuildTask.class);
                            // pageNum advances only when the page had items, so after an empty
                            // page the next scroll requests that same page again.
                            if(moreList!=null&&moreList.size()>0){
                                dataList.addAll(moreList);
                                adapter.refresh(dataList);
                                pageNum++;
                            }else{
                                PrintUtil.toastMakeText("没有更多数据");
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        if(footerView!=null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }else if("我领取的".equals(title)){
                BuiletinBo.operateTask(pageNum, taskState, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            List<GuildTask> moreList=result.getListObj(GuildTask.class);
                            if(moreList!=null&&moreList.size()>0){
                                dataList.addAll(moreList);
                                adapter.refresh(dataList);
                                pageNum++;
                            }else{
                                PrintUtil.toastMakeText("没有更多数据");
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        if(footerView!=null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }else if("我收藏的".equals(title)){
                BuiletinBo.favoriteTask(pageNum, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            List<GuildTask> moreList=result.getListObj(GuildTask.class);
                            if(moreList!=null&&moreList.size()>0){
                                dataList.addAll(moreList);
                                adapter.refresh(dataList);
                                pageNum++;
                            }else{
                                PrintUtil.toastMakeText("没有更多数据");
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        if(footerView!=null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }else{
                // Any title not matched above pages through publishTask, matching the fallback in
                // init.
                BuiletinBo.publishTask(pageNum, userId, type, taskState, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            List<GuildTask> moreList=result.getListObj(GuildTask.class);
                            if(moreList!=null&&moreList.size()>0){
                                dataList.addAll(moreList);
                                adapter.refresh(dataList);
                                pageNum++;
                            }else{
                                PrintUtil.toastMakeText("没有更多数据");
                            }
                        }else{
                            result.printErrorMsg();
                        }
                        if(footerView!=null){
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Favorite mode reloads from page 0 every time the activity resumes, including the resume
        // that directly follows onCreate.
        if("我收藏的".equals(title)){
            favoriteTask();
        }
    }
}
