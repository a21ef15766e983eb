/*
 * Shows the applicants for one task, lets the user sort them by level or by score, tick some of
 * them and submit the ticked ones as executors. initData loads the first page and replaces
 * entityList, while the load-more callback appends later pages. Both share taskId, pageNum, type
 * and order, so scrolling continues the current sort. The adapter reads entityList and
 * selectedList on every redraw, and each row's checkbox edits selectedList directly. confirm sends
 * the ticked user ids and, on success, moves on to ExecuteListActivity with the same intent
 * extras.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.ApplyMonadEntity;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.LevelUtil;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行者选择
 */
public class ApplyListActivity extends BaseActivity {

    /**
     * Rows shown by the adapter; it is replaced wholesale by initData and grown by the load-more
     * callback, and kept non-null because initData swaps a null page for an empty list.
     */
    private List<ApplyMonadEntity> entityList = new ArrayList<>();
    /**
     * Applicants ticked by the user; membership is tested with contains, so it depends on how
     * ApplyMonadEntity compares, and ticks survive re-sorting and page loads until reset clears
     * them.
     */
    private List<ApplyMonadEntity> selectedList = new ArrayList<>();

    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.nodata)
    private View nodataLayout;

    @FindViewById(id = R.id.level_cb)
    private CheckBox levelCb;
    @FindViewById(id = R.id.score_cb)
    private CheckBox scoreCb;
    @FindViewById(id = R.id.reset)
    private View resetTv;

    @FindViewById(id = R.id.bottom_layout)
    private View bottomLayout;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;


    private int taskId;
    /**
     * Index of the next page to request: initData restarts it at 0 and each successful non-empty
     * page advances it by one.
     */
    private int pageNum = 0;
    private WaitDialog waitDialog;


    /**
     * Sort column and direction kept between requests so load-more pages use the same sort; both
     * stay null until a sort checkbox is clicked and are sent as null until then.
     */
    private String order;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_apply);
        waitDialog = new WaitDialog(mActivity);

        // Falls back to -1 when the extra is absent, and that value is still sent with every
        // request.
        taskId = getIntent().getIntExtra("taskId", -1);
        /* 如果为结束任务，不需要显示底部操作条*/
        String taskState = getIntent().getStringExtra("taskState");
        if ("termination".equals(taskState)) {
            bottomLayout.setVisibility(View.GONE);
        }

        initView();

        // The first load passes no sort, matching the null type and order fields.
        initData(null, null);
    }

    /**
     * Reloads from page 0 with the given sort, replacing the whole list rather than appending; the
     * parameters shadow the fields of the same name, and the click handler passes the fields
     * themselves. The wait dialog is dismissed at the end of every branch of the response handler.
     */
    public void initData(String type, String order) {
        pageNum = 0;
        waitDialog.show();
        TaskBo.getApplyList(taskId, pageNum, type, order,
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {

                            // Replacing the reference is enough for the adapter, since its methods
                            // read this field on each call.
                            entityList = result.getListObj(ApplyMonadEntity.class);
                            if (entityList == null) {
                                entityList = new ArrayList<>();
                            }
                            adapter.notifyDataSetChanged();
                            // After the first page pageNum becomes 1, so the next scroll-triggered
                            // load asks for page 1.
                            pageNum++;

                            if (entityList != null && entityList.size() > 0) {
                                // INVISIBLE hides the empty view but keeps its space in the
                                // layout.
                                nodataLayout.setVisibility(View.INVISIBLE);
                            } else {
                                nodataLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Return code 20003 shows the empty view without printing an error;
                            // any other failure prints the error and leaves the current list on
                            // screen.
                            if ("20003".equals(result
                                    .getRetCode())) {
                                nodataLayout.setVisibility(View.VISIBLE);
                            } else {
                                result.printErrorMsg();
                            }
                        }
                        waitDialog.dismiss();
                    }
                });

    }

    private void initView() {

        levelCb.setOnClickListener(clickListener);
        scoreCb.setOnClickListener(clickListener);
        resetTv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);

        listView.setAdapter(adapter);
        // LoadMoreListener gets the inflater and loadMoreCallBack; the callback receives a footer
        // view, which it hides once its request answers.
        LoadMoreListener listener = new LoadMoreListener(
                listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(listener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm:
                    confirm();
                    break;
                case R.id.level_cb:
                    pageNum = 0;
                    // Switching to level sort starts descending, and clicking level again flips
                    // between DESC and ASC: first click gives level/DESC, second level/ASC, third
                    // level/DESC.
                    if (!"level".equals(type)) {
                        type = "level";
                        order = "DESC";
                    } else {
                        if (!"DESC".equals(order)) {
                            order = "DESC";
                        } else {
                            order = "ASC";
                        }
                    }

                    initData(type, order);

                    break;
                case R.id.score_cb:
                    pageNum = 0;
                    // Same toggle for score, sent as type comment; coming from level sort it
                    // always restarts at DESC.
                    if (!"comment".equals(type)) {
                        type = "comment";
                        order = "DESC";
                    } else {
                        if (!"DESC".equals(order)) {
                            order = "DESC";
                        } else {
                            order = "ASC";
                        }
                    }

                    initData(type, order);
                    break;
                case R.id.reset:
                    reset();
                    break;
            }
        }
    };

    /**
     * Reads the activity's lists directly; getItem returns the position rather than the entity, so
     * rows are fetched through entityList.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row gets a ViewHolder stored in its tag, and a recycled row reuses it. Every
            // widget below must therefore be set on each call to replace values left from the
            // previous entity.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_apply, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ApplyMonadEntity entity = entityList.get(position);

            // Without an avatar URL a default drawable is chosen by sex, and any value other than
            // male gets the second one.
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(entity.getAvatarUrl(), viewHolder.headIv);
            } else {
                String sex = entity.getSex();
                if ("male".equals(sex)) {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903120");
                } else {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903118");
                }
            }
            viewHolder.sexCb.setChecked("male".equals(entity.getSex()));
            viewHolder.nameTv.setText(entity.getNickname());
            viewHolder.levelTv.setText(entity.getTitleOf());
            /* 显示等级图标 */
            LevelUtil.setIconByLevel(viewHolder.levelIconIv, entity.getLevel());
            String score = entity.getScore();
            viewHolder.scoreTv.setText(score);
            // The score string drives both the text and the star rating, so it must parse as a
            // float; for example "4.5" shows as 4.5 and four and a half stars.
            float ratingFloat = Float.parseFloat(score);
            viewHolder.ratingBar.setRating(ratingFloat);

            // The tick comes from selectedList, not from the recycled view, so ticks follow the
            // entity when rows are reused.
            if (selectedList.contains(entity)) {
                viewHolder.stateCb.setChecked(true);
            } else {
                viewHolder.stateCb.setChecked(false);
            }
//            Status of verification: userguild:both, user:personal, guild:company, notapprove
            String approveState = entity.getApproveState();
            // guild shows only the company badge, user only the personal one, userguild both and
            // notapprove neither; other or empty values change neither badge.
            if (!TextUtils.isEmpty(approveState)) {
                switch (approveState) {

                    case "guild":/* 企业认证 */
                        viewHolder.companyAttestIv.setVisibility(View.VISIBLE);
                        viewHolder.personAttestIv.setVisibility(View.INVISIBLE);
                        break;
                    case "user":/* 个人认证 */
                        viewHolder.personAttestIv.setVisibility(View.VISIBLE);
                        viewHolder.companyAttestIv.setVisibility(View.INVISIBLE);
                        break;
                    case "userguild":/* 都认证 */
                        viewHolder.personAttestIv.setVisibility(View.VISIBLE);
                        viewHolder.companyAttestIv.setVisibility(View.VISIBLE);
                        break;
                    case "notapprove":/* 都未认证 */
                        viewHolder.personAttestIv.setVisibility(View.INVISIBLE);
                        viewHolder.companyAttestIv.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // The holder's listeners are created once per row view, so they find whichever entity
            // the row currently shows through this tag.
            viewHolder.stateCb.setTag(entity);

            return convertView;
        }

        class ViewHolder {
            CheckBox stateCb;
            CircleImageView headIv;
            CheckBox sexCb;
            TextView nameTv;
            TextView levelTv;
            ImageView levelIconIv;
            TextView scoreTv;
            RatingBar ratingBar;

            View companyAttestIv;
            View personAttestIv;

            public ViewHolder(View convertView) {
                stateCb = (CheckBox) convertView.findViewById(R.id.state);
                headIv = (CircleImageView) convertView.findViewById(R.id.head);

                sexCb = (CheckBox) convertView.findViewById(R.id.sex);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                levelTv = (TextView) convertView.findViewById(R.id.level_word);
                levelIconIv = (ImageView) convertView.findViewById(R.id.level_icon);
                scoreTv = (TextView) convertView.findViewById(R.id.score);
                ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);


                companyAttestIv = convertView.findViewById(R.id.company_attest);
                personAttestIv = convertView.findViewById(R.id.person_attest);


                // Runs after the checkbox has toggled itself, so isChecked is the new state; the
                // contains checks keep selectedList free of duplicates.
                stateCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyMonadEntity entity = (ApplyMonadEntity) stateCb.getTag();
                        if (stateCb.isChecked() && !selectedList.contains(entity)) {
                            selectedList.add(entity);
                        }
                        if (!stateCb.isChecked() && selectedList.contains(entity)) {
                            selectedList.remove(entity);
                        }
                    }
                });

                // The avatar has no tag of its own, so it reads the entity from the checkbox tag
                // set in getView.
                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ApplyMonadEntity entity = (ApplyMonadEntity) stateCb.getTag();
                        HomeUtil.startPersonalIntent(entity.getUserId());
                    }
                });
            }
        }

    };

    /**
     * Requests the page at pageNum with the current type and order and appends it. An empty or
     * null page shows a toast and leaves pageNum unchanged, so a later scroll asks for the same
     * page again. No wait dialog is shown here.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            TaskBo.getApplyList(taskId, pageNum, type, order, new ResultCallBack() {
                @Override
                public void onSuccess(int what, Result result) {
                    if (result.isSuccess()) {

                        List<ApplyMonadEntity> moreList = result.getListObj(ApplyMonadEntity.class);

                        if (moreList != null && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            PrintUtil.toastMakeText("没有更多数据");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after both success and error results.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };


    /* 确定选送 */
    private void confirm() {
        // The selected user ids are joined by StringUtil.listToString into one string for the
        // request.
        if (selectedList != null && selectedList.size() >= 1) {
            List<String> ids = new ArrayList<>();
            for (ApplyMonadEntity entity : selectedList) {
                ids.add(entity.getUserId());
            }
            waitDialog.show();
            TaskBo.submitSelectedApplyer(taskId, StringUtil.listToString(ids), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("已经选中执行者");
                        // Reusing this activity's intent carries its extras, such as taskId and
                        // taskState, over to ExecuteListActivity, and finish removes this screen
                        // from the back stack.
                        Intent intent = getIntent();
                        intent.setClass(mActivity, ExecuteListActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        } else {
            PrintUtil.toastMakeText("您还没有选中对象");
        }
    }

    /**
     * A redraw is needed only when something was ticked, since every checkbox is drawn from
     * selectedList.
     */
    private void reset() {
        if (selectedList.size() > 0) {
            selectedList.clear();
            adapter.notifyDataSetChanged();
        }
    }

}
