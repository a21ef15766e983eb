/*
 * Shows the comments returned by MessageBo.contentList with argument 0, one row per entry with
 * avatar, critic nickname, content and time. The list starts empty, so the adapter reports zero
 * rows until the callback replaces dataList and notifies it. Tapping a row opens GuildTaskActivity
 * for that comment's task id. The adapter and the click listener both read the same dataList
 * field, so they always agree on positions.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.entity.ContentEntity;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class CommentListActivity extends BaseActivity {
    @FindViewById(id = R.id.listview)
    private ListView listViewLv;
    /**
     * Replaced as a whole by the request callback rather than appended to.
     */
    private List<ContentEntity> dataList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        dataList = new ArrayList<>();
        // The request starts before the adapter is attached; because the adapter reads dataList on
        // every call, the rows show up once the callback notifies it.
        contentList();
        listViewLv.setAdapter(baseAdapter);
        listViewLv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳转任务详情
            Intent intent = new Intent(mActivity, GuildTaskActivity.class);
            // The position indexes dataList directly, as the list has no header rows.
            intent.putExtra("taskId", dataList.get(position).getTaskId());
            mActivity.startActivity(intent);
        }
    };

    /**
     * 获取内容列表
     */
    private void contentList() {
        MessageBo.contentList(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    dataList = result.getListObj(ContentEntity.class);
                    baseAdapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the entity; callers use dataList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is handed back, and its
            // holder rides on the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_mseeage, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContentEntity contentEntity = dataList.get(position);
            if (!TextUtils.isEmpty(contentEntity.getAvatarUrl())) {
                GeekBitmap.display(holder.headIv, contentEntity.getAvatarUrl());
            } else {
                // Clearing the image drops any avatar left from a recycled row so the default
                // background shows; any sex other than "female", null included, gets the male
                // default.
                holder.headIv.setImageDrawable(null);
                if ("female".equals(contentEntity.getSex())) {
                    //女
                    holder.headIv.setBackgroundResource(R.mipmap.bg_woman);
                } else {
                    holder.headIv.setBackgroundResource(R.mipmap.bg_man);
                }
            }
            holder.messageNameTv.setText(contentEntity.getCriticsNickname());
            // The second name field is always hidden in this list.
            holder.nameTv.setVisibility(View.GONE);
            holder.contextTv.setText(contentEntity.getContent());
            // The creation time arrives as a string and is parsed as a decimal long; a value that
            // is not a number throws NumberFormatException here.
            Long createTime = Long.valueOf(contentEntity.getCreateTime());
            String time = TimeUtil.getDateToHour(createTime);
            holder.timeTv.setText(time);
            return convertView;
        }

        // Holds the five views of one row, looked up once when the row is inflated.
        class ViewHolder {
            /**
             * 头像
             */
            CircleImageView headIv;
            TextView messageNameTv;
            TextView nameTv;
            TextView contextTv;
            TextView timeTv;


            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                messageNameTv = (TextView) convertView.findViewById(R.id.message_name);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                contextTv = (TextView) convertView.findViewById(R.id.context);
                timeTv = (TextView) convertView.findViewById(R.id.time);
            }
        }
    };

}
