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
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.control.guild.builetin.ConfirmCompleteActivity;
import com.rallarex.android.zhiyou.dialog.CommentDialog;
import com.rallarex.android.zhiyou.dialog.RemoveListDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.ExecuteMonadEntity;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行列表:雇主确认、拒绝完成申请,移除执行者,评价
 */
public class ExecuteListActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.nodata)
    private View nodataLayout;

    private List<ExecuteMonadEntity> entityList = new ArrayList<>();
    private int taskId;
    private String type;
    private int pageNum = 0;

    private WaitDialog waitDialog;
    private RemoveListDialog removeListDialog;
    private CommentDialog commentDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_execute);

        taskId = getIntent().getIntExtra("taskId", -1);

        waitDialog = new WaitDialog(mActivity);
        removeListDialog = new RemoveListDialog(mActivity);
        removeListDialog.setConfirmClickListener(new RemoveListDialog.ConfirmClickListener() {
            @Override
            public void confirm(ExecuteMonadEntity entity) {
                operate("remove", entity, "已移除");
            }
        });
        commentDialog = new CommentDialog(mActivity, taskId);
        commentDialog.setCommentSuccessListener(new CommentDialog.CommentSuccessListener() {
            @Override
            public void success() {
                initData(type);
            }
        });

        listView.setAdapter(adapter);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        initData(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 从确认完成回来时刷新
        initData(type);
    }

    /**
     * 从第一页重新加载
     */
    public void initData(String type) {
        this.type = type;
        pageNum = 0;
        TaskBo.getExecuteList(taskId, pageNum, type, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(ExecuteMonadEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                    nodataLayout.setVisibility(entityList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                } else if ("20003".equals(result.getRetCode())) {
                    nodataLayout.setVisibility(View.VISIBLE);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            TaskBo.getExecuteList(taskId, pageNum, type, new ResultCallBack() {
                @Override
                public void onSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<ExecuteMonadEntity> moreList = result.getListObj(ExecuteMonadEntity.class);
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
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * 拒绝完成申请或移除执行者
     */
    private void operate(String operateType, ExecuteMonadEntity entity, final String tips) {
        waitDialog.show();
        TaskBo.operateExecuteList(taskId, operateType, entity.getTaskOperateId(), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText(tips);
                    initData(type);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_execute, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ExecuteMonadEntity entity = entityList.get(position);
            viewHolder.headIv.setTag(entity);

            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(entity.getAvatarUrl(), viewHolder.headIv);
            } else if ("male".equals(entity.getSex())) {
                GeekBitmap.display(viewHolder.headIv, "drawable://" + R.mipmap.defult_header_man);
            } else {
                GeekBitmap.display(viewHolder.headIv, "drawable://" + R.mipmap.defult_header_woman);
            }
            viewHolder.sexCb.setChecked("male".equals(entity.getSex()));
            viewHolder.nameTv.setText(entity.getNickname());

            viewHolder.agreeTv.setVisibility(View.GONE);
            viewHolder.refuseTv.setVisibility(View.GONE);
            viewHolder.removeTv.setVisibility(View.GONE);
            viewHolder.evaluationTv.setVisibility(View.GONE);
            viewHolder.arbitrationTv.setVisibility(View.GONE);
            viewHolder.timeTv.setText("");
            /* 结束的任务不显示操作 */
            boolean canOperate = !"termination".equals(entity.getTaskState());

            String state = entity.getState();
            if (TextUtils.isEmpty(state)) {
                state = "";
            }
            switch (state) {
                case "perform":
                    viewHolder.stateTv.setText("执行中");
                    if (canOperate) {
                        viewHolder.removeTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case "applycompleted":
                    viewHolder.stateTv.setText("申请完成");
                    if (canOperate) {
                        viewHolder.agreeTv.setVisibility(View.VISIBLE);
                        viewHolder.refuseTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case "confirmcomplete":
                    viewHolder.stateTv.setText("已确认完成");
                    viewHolder.timeTv.setText("完成时间 " + TimeUtil.getDateToString(entity.getFinishTime(), "yyyy/MM/dd HH:mm"));
                    // 雇主还没评价过该执行者
                    if (!"y".equals(entity.getPublIsComment())) {
                        viewHolder.evaluationTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case "refusedcompleted":
                    viewHolder.stateTv.setText("已拒绝完成");
                    viewHolder.timeTv.setText("拒绝时间 " + TimeUtil.getDateToString(entity.getRefuseFinishTime(), "yyyy/MM/dd HH:mm"));
                    break;
                case "removed":
                    viewHolder.stateTv.setText("已移除执行");
                    viewHolder.timeTv.setText("移除时间 " + TimeUtil.getDateToString(entity.getRemoveTime(), "yyyy/MM/dd HH:mm"));
                    break;
                case "executecancle":
                    viewHolder.stateTv.setText("已放弃悬赏");
                    viewHolder.timeTv.setText("放弃时间 " + TimeUtil.getDateToString(entity.getCancleTime(), "yyyy/MM/dd HH:mm"));
                    break;
                case "inarbitration":
                    viewHolder.stateTv.setText("仲裁中");
                    viewHolder.timeTv.setText("仲裁时间 " + TimeUtil.getDateToString(entity.getArbitrationTime(), "yyyy/MM/dd HH:mm"));
                    break;
                case "arbitrationfinish":
                    viewHolder.stateTv.setText("仲裁完成");
                    viewHolder.arbitrationTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.stateTv.setText("");
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            CircleImageView headIv;
            CheckBox sexCb;
            TextView nameTv, stateTv, timeTv;
            View agreeTv, refuseTv, removeTv, evaluationTv, arbitrationTv;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                sexCb = (CheckBox) convertView.findViewById(R.id.sex);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                stateTv = (TextView) convertView.findViewById(R.id.state);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                agreeTv = convertView.findViewById(R.id.agree);
                refuseTv = convertView.findViewById(R.id.refuse);
                removeTv = convertView.findViewById(R.id.remove);
                evaluationTv = convertView.findViewById(R.id.evaluation);
                arbitrationTv = convertView.findViewById(R.id.arbitration_result);

                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExecuteMonadEntity entity = (ExecuteMonadEntity) headIv.getTag();
                        HomeUtil.startPersonalIntent(entity.getApplicantId());
                    }
                });

                // 同意:到确认完成界面,由雇主确认完成数量
                agreeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExecuteMonadEntity entity = (ExecuteMonadEntity) headIv.getTag();
                        Intent intent = new Intent(mActivity, ConfirmCompleteActivity.class);
                        intent.putExtra("taskId", taskId);
                        intent.putExtra("USERID", entity.getApplicantId());
                        intent.putExtra("TASK_IS_EXECUTOR", false);
                        intent.putExtra("TASK_OPERATE_ID", entity.getTaskOperateId());
                        startActivity(intent);
                    }
                });

                refuseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        operate("refuse", (ExecuteMonadEntity) headIv.getTag(), "已拒绝完成申请");
                    }
                });

                removeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeListDialog.setExecuteList((ExecuteMonadEntity) headIv.getTag());
                        removeListDialog.show();
                    }
                });

                evaluationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentDialog.setEntity((ExecuteMonadEntity) headIv.getTag());
                        commentDialog.show();
                    }
                });

                arbitrationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExecuteMonadEntity entity = (ExecuteMonadEntity) headIv.getTag();
                        Intent intent = new Intent(mActivity, ArbitrationResultActivity.class);
                        intent.putExtra("taskId", String.valueOf(taskId));
                        intent.putExtra("taskOperateId", entity.getTaskOperateId());
                        startActivity(intent);
                    }
                });
            }
        }
    };
}
