/*
 * Shows the paged list of completions for one task, fetched through TaskBo.getCompleteList with a
 * page counter. onCreate reads the task id from the intent, builds one comment dialog, attaches
 * the adapter and a scroll listener that loads more, then requests the first page. The first load
 * and each successful comment replace the whole list, and a comment first resets the page counter
 * to 0; scrolling appends later pages. Each row shows the applicant's avatar, sex, name, finish
 * time and reward. It also picks a state label and which action view is visible from taskState,
 * state and publIsComment, and stores its entity on the avatar view so the click handlers can read
 * it back.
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
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.dialog.CommentDialog;
import com.rallarex.android.zhiyou.entity.CompleteMonadEntity;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成列表分页
 */
public class CompleteListActivity extends BaseActivity {

    /**
     * Read from the "taskId" intent extra, -1 when the extra is absent; sent with every page
     * request and given to the comment dialog.
     */
    private int taskId;
    /**
     * Backing data of the adapter: initData swaps in a new list and loadMore appends to it, so
     * getCount always reads whichever list is current.
     */
    private List<CompleteMonadEntity> entityList = new ArrayList<>();
    private CommentDialog commentDialog;
    /**
     * Next page to request, starting at 0 and incremented only after a successful fetch that the
     * list accepts; after the first load it is 1, so the first scroll asks for page 1.
     */
    private int pageNum = 0;

    /**
     * Filled from the layout through the FindViewById annotation, so these are read only after
     * setContentView.
     */
    @FindViewById(id = R.id.nodata)
    private View nodataLayout;
    @FindViewById(id = R.id.listview)
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_complete);

        // The id is read before the dialog is built because the dialog keeps it from construction.
        this.taskId = getIntent().getIntExtra("taskId", -1);
        // A single dialog is shared by all rows; the evaluation click sets the row's entity on it
        // just before showing it.
        this.commentDialog = new CommentDialog(mActivity, taskId);
        commentDialog.setCommentSuccessListener(commentSuccessListener);

        listView.setAdapter(adapter);
        // The listener gets the inflater to build its footer and hands that footer to
        // loadMoreCallBack, which hides it when the request ends.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        initData();
    }

    /**
     * After a comment is posted, the list restarts from page 0 so the rows' comment state and
     * action views are redrawn from fresh data.
     */
    private CommentDialog.CommentSuccessListener commentSuccessListener = new CommentDialog.CommentSuccessListener() {
        @Override
        public void success() {
            pageNum = 0;
            initData();
        }
    };

    /**
     * Requests page pageNum and, on success, replaces the list rather than appending. Return code
     * "20003" shows the empty-data layout, and any other failure only prints the error.
     */
    public void initData() {
        TaskBo.getCompleteList(taskId, pageNum, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(CompleteMonadEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else if ("20003".equals(result.getRetCode())) {
                    nodataLayout.setVisibility(View.VISIBLE);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Appends the next page. An empty or null page shows a "no more data" toast and leaves pageNum
     * unchanged, so the next scroll asks for the same page again.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            TaskBo.getCompleteList(taskId, pageNum, new ResultCallBack() {
                @Override
                public void onSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<CompleteMonadEntity> moreList = result.getListObj(CompleteMonadEntity.class);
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
                    // Runs for every outcome, success, empty page or error, so the footer never
                    // stays visible after a request.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

    };

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return entityList.size();
        }

        // Returns the position itself, not the entity; getView reads entityList directly.
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a new view is inflated and tagged with its holder only when
            // convertView is null, otherwise the stored holder is reused.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_complete, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CompleteMonadEntity entity = entityList.get(position);
            // Reset on every bind because the holder's click listeners are created once and read
            // the entity back from this tag, so a recycled row acts on the entity it currently
            // shows.
            viewHolder.headIv.setTag(entity);

            // Without an avatar URL a default picture is chosen by sex; any value other than
            // "male", null included, gets the female default.
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(entity.getAvatarUrl(), viewHolder.headIv);
            } else {
                String sex = entity.getSex();
                if ("male".equals(sex)) {
                    GeekBitmap.display(viewHolder.headIv, "drawable://" + R.mipmap.defult_header_man);
                } else {
                    GeekBitmap.display(viewHolder.headIv, "drawable://" + R.mipmap.defult_header_woman);
                }
            }
            viewHolder.sexCb.setChecked("male".equals(entity.getSex()));
            viewHolder.nameTv.setText(entity.getNickname());
            // The finish time goes through TimeUtil with the pattern yyyy/MM/dd HH:mm, after a
            // fixed prefix.
            viewHolder.timeTv.setText("完成时间 " + TimeUtil.getDateToString(entity.getFinishTime(), "yyyy/MM/dd HH:mm"));
            viewHolder.diamondTv.setText(entity.getRewardDiamond());

            String taskState = entity.getTaskState();
            String state = entity.getState();
            String publIsComment = entity.getPublIsComment();

            // All three action views start hidden on each bind so a recycled row does not keep the
            // last row's buttons.
            viewHolder.evaluationFinishTv.setVisibility(View.INVISIBLE);
            viewHolder.finishTv.setVisibility(View.INVISIBLE);
            viewHolder.evaluationTv.setVisibility(View.INVISIBLE);
            // For taskState "normal", "arbitrationfinish" shows the finish view. Other non-empty
            // states get a label, and publIsComment decides whether the evaluation view appears,
            // for example "confirmcomplete" with "n" shows the evaluation view.
            if ("normal".equals(taskState)) {
                if ("arbitrationfinish".equals(state)) {
                    viewHolder.stateTv.setText("仲裁完成");
                    viewHolder.finishTv.setVisibility(View.VISIBLE);
                    viewHolder.evaluationTv.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(state)) {
                    switch (state) {
                        case "executecancle":
                            viewHolder.stateTv.setText("已放弃悬赏");
                            break;
                        case "confirmcomplete":
                            viewHolder.stateTv.setText("已确认完成");
                            break;
                        case "removed":
                            viewHolder.stateTv.setText("已移除执行");
                            break;
                        case "refusedcompleted":
                            viewHolder.stateTv.setText("已拒绝申请");
                            break;
                        case "":
                            viewHolder.stateTv.setText("已取消悬赏");
                            break;
                    }

                    // "y" means the publisher has already commented, so the evaluation view stays
                    // hidden.
                    if ("y".equals(publIsComment)) {
                        viewHolder.finishTv.setVisibility(View.VISIBLE);
                        viewHolder.evaluationTv.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.finishTv.setVisibility(View.INVISIBLE);
                        viewHolder.evaluationTv.setVisibility(View.VISIBLE);
                    }

                    viewHolder.finishTv.setVisibility(View.INVISIBLE);
                }
            } else {
                // The label is cleared first, so in this branch any state matched below overwrites
                // it and any other state leaves it blank.
                viewHolder.stateTv.setText("");
                // After arbitration the finish view appears when the publisher has commented, and
                // the evaluation view appears when they have not.
                if ("arbitrationfinish".equals(state)) {
                    viewHolder.stateTv.setText("仲裁完成");
                    if ("y".equals(publIsComment)) {
                        viewHolder.finishTv.setVisibility(View.VISIBLE);
                        viewHolder.evaluationTv.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.finishTv.setVisibility(View.INVISIBLE);
                        viewHolder.evaluationTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For example, isSysFinish "y" with completeNumber 3 gives "已自动确认完成3份"; any
                    // other isSysFinish gives "已完成".
                    if ("confirmcomplete".equals(state)) {
                        String isSysFinish = entity.getIsSysFinish();
                        if ("y".equals(isSysFinish)) {
                            viewHolder.stateTv.setText("已自动确认完成" + entity.getCompleteNumber() + "份");
                        } else {
                            viewHolder.stateTv.setText("已完成");
                        }
                    }

                    // Here a finished comment is shown with evaluationFinishTv, while the normal
                    // branch uses finishTv.
                    if ("y".equals(publIsComment)) {
                        viewHolder.evaluationFinishTv.setVisibility(View.VISIBLE);
                        viewHolder.evaluationTv.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.evaluationFinishTv.setVisibility(View.INVISIBLE);
                        viewHolder.evaluationTv.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }

        // Looks up the row's child views once per inflated row and registers the click handlers
        // there; each handler reads the current entity from the avatar's tag.
        class ViewHolder {
            CircleImageView headIv;
            CheckBox sexCb;
            TextView nameTv, timeTv, diamondTv, stateTv;
            View finishTv, evaluationFinishTv, evaluationTv;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                sexCb = (CheckBox) convertView.findViewById(R.id.sex);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                diamondTv = (TextView) convertView.findViewById(R.id.diamond);
                stateTv = (TextView) convertView.findViewById(R.id.state);
                finishTv = convertView.findViewById(R.id.finish);
                evaluationFinishTv = convertView.findViewById(R.id.evaluation_finish);
                evaluationTv = convertView.findViewById(R.id.evaluation);

                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the personal page of the applicant of the bound entity.
                        CompleteMonadEntity entity = (CompleteMonadEntity) headIv.getTag();
                        HomeUtil.startPersonalIntent(entity.getApplicantId());
                    }
                });

                finishTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity is read from the avatar's tag even in this handler, because
                        // only the avatar view carries the tag.
                        CompleteMonadEntity entity = (CompleteMonadEntity) headIv.getTag();
                        // Opens the arbitration result screen, passing the entity's taskOperateId
                        // as the "taskOperateId" extra.
                        Intent intent = new Intent(mActivity, ArbitrationResultActivity.class);
                        intent.putExtra("taskOperateId", entity.getTaskOperateId()) ;
                        startActivity(intent);
                    }
                });

                evaluationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CompleteMonadEntity entity = (CompleteMonadEntity) headIv.getTag();
                        // The shared dialog is pointed at this row's entity before it is shown;
                        // its success listener then reloads the list from page 0.
                        commentDialog.setEntity(entity);
                        commentDialog.show();
                    }
                });
            }
        }
    };
}
