/*
 * Lists system notices page by page: onCreate binds an adapter over dataList, then fetches the
 * first page, and a scroll listener asks for further pages through loadMoreCallBack, which appends
 * to the same list. pageNum is shared by both loaders and advances only after a page is actually
 * used, so each request asks for the page after the last one received. Tapping a row opens
 * NoticeDetailActivity for that notice and clears its unread dot locally.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.entity.SystemNotice;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;

    /**
     * Zero-based page index sent with each request; incremented only after a successful response
     * whose page was used.
     */
    private int pageNum = 0;

    private List<SystemNotice> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Must exist before setAdapter, because the adapter's getCount reads dataList.size().
        dataList = new ArrayList<>();
        listView.setAdapter(adapter);

        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        // Load-more requests are driven by scroll events on this list through loadMoreCallBack.
        listView.setOnScrollListener(loadMoreListener);

        noticList();
    }

    private void noticList() {
        UserBo.noticList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Replaces the whole list rather than appending, so this path suits only the
                    // first page; pageNum then goes from 0 to 1 and load-more asks for page 1.
                    dataList = result.getListObj(SystemNotice.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            UserBo.noticList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<SystemNotice> moreList = result.getListObj(SystemNotice.class);
                        // Example: with pageNum 1, a non-empty page is appended and pageNum
                        // becomes 2; a null or empty page leaves pageNum at 1 and shows a
                        // no-more-data toast, so the next load-more asks for page 1 again.
                        if (moreList != null && moreList.size() > 0) {
                            dataList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            PrintUtil.toastMakeText("没有更多数据");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // Runs for success, empty and error results alike, so the footer is hidden
                    // after every reply.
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
            return dataList.size();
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
                convertView = mInflater.inflate(R.layout.item_notice, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SystemNotice notice = dataList.get(position);
            viewHolder.titleTv.setText(notice.getTitle());
            viewHolder.contentTv.setText(notice.getProfiles());
            viewHolder.dateTv.setText(TimeUtil.getDateToString(notice.getCreateTime(), "yyyy/MM/dd"));
            String thumPic = notice.getThumPic();
            // The photo is hidden when there is no thumbnail URL; visibility is set on both
            // branches because a recycled row keeps the previous row's state.
            if (!TextUtils.isEmpty(thumPic)) {
                viewHolder.photoIv.setVisibility(View.VISIBLE);
                GeekBitmap.display(viewHolder.photoIv, notice.getThumPic());
            } else {
                viewHolder.photoIv.setVisibility(View.GONE);
            }

            String isRedPoint = notice.getIsRedPoint();
            // Only the exact string "y" shows the unread dot; INVISIBLE rather than GONE keeps the
            // row's layout the same either way.
            if ("y".equals(isRedPoint)) {
                viewHolder.redPointIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.redPointIv.setVisibility(View.INVISIBLE);
            }
            // Stores the current position on the dot view, because the click listener below is
            // created once per holder and must find whichever notice the recycled row now shows.
            viewHolder.redPointIv.setTag(position);

            return convertView;
        }

        class ViewHolder {
            TextView titleTv;
            TextView dateTv;
            TextView contentTv;
            ImageView photoIv;
            View redPointIv;

            public ViewHolder(View convertView) {
                titleTv = (TextView) convertView.findViewById(R.id.title);
                dateTv = (TextView) convertView.findViewById(R.id.date);
                contentTv = (TextView) convertView.findViewById(R.id.content);
                photoIv = (ImageView) convertView.findViewById(R.id.photo);
                redPointIv = convertView.findViewById(R.id.read_point);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) redPointIv.getTag();
                        Intent intent = new Intent(mActivity, NoticeDetailActivity.class);
                        // Passes the notice id under the "ID" key, which NoticeDetailActivity
                        // reads to request the detail.
                        intent.putExtra("ID", dataList.get(position).getId());
                        startActivity(intent);
                        // Clears the dot on screen and in the data, so later getView calls for
                        // this position keep it hidden.
                        redPointIv.setVisibility(View.INVISIBLE);
                        dataList.get(position).setIsRedPoint("n");
                    }
                });
            }
        }
    };
}
