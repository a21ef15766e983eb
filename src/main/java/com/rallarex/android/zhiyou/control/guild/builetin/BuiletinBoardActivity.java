/*
 * Shows a paged list of bulletin notices with pull-to-refresh and load-more on scroll, and opens a
 * detail screen when a row is tapped. onCreate attaches the adapter, a LoadMoreListener and a
 * refresh listener, then initData fetches the page at pageNum. The fields boardList and pageNum
 * are shared by all three loaders: the first load and refresh replace the list, while load-more
 * appends to it. The adapter reads boardList by position, so each successful load calls
 * notifyDataSetChanged afterwards.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.BuiletinBoard;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class BuiletinBoardActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;

    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;


    private List<BuiletinBoard> boardList = new ArrayList<>();


    /**
     * Index of the next page to request. It starts at 0, so initData asks for page 0 and moves it
     * to 1; after that, each non-empty load-more advances it by one (page 1 leaves it at 2).
     */
    private int pageNum = 0;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return boardList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the BuiletinBoard at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_builetin_board, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BuiletinBoard board = boardList.get(position);
            viewHolder.typeTv.setText(board.getTypeContent());
            viewHolder.titleTv.setText(board.getNoticeTitle());
            // createTime is a string, parsed with Long.valueOf before being formatted as
            // year/month/day.
            viewHolder.timeTv.setText(TimeUtil.getDateToString(Long.valueOf(board.getCreateTime()), "yyyy/MM/dd"));
            viewHolder.contentTv.setText(board.getContent());
            // The row's position is kept in the tag because the click listener is created only
            // once per recycled view; it reads this tag to find which item the row shows now.
            viewHolder.typeTv.setTag(position);
            // Only the exact value "y" counts as read. Any other value, null included, shows the
            // unread label and makes the unread marker visible.
            viewHolder.statetv.setText("y".equals(board.getIsRead()) ? "已读" : "未读");
            viewHolder.readIv.setVisibility("y".equals(board.getIsRead()) ? View.GONE : View.VISIBLE);
            String thumPic = board.getThumPic();
            // The image is hidden when there is no thumbnail, so a recycled row does not keep
            // showing the previous item's picture.
            if (!TextUtils.isEmpty(thumPic)) {
                viewHolder.pictureIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(thumPic, viewHolder.pictureIv);
            } else {
                viewHolder.pictureIv.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView typeTv;
            TextView titleTv;
            TextView timeTv;
            TextView contentTv;
            TextView statetv;
            ImageView pictureIv;
            View readIv;

            public ViewHolder(View convertView) {
                typeTv = (TextView) convertView.findViewById(R.id.type_title);
                titleTv = (TextView) convertView.findViewById(R.id.title);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                contentTv = (TextView) convertView.findViewById(R.id.content);
                statetv = (TextView) convertView.findViewById(R.id.state);
                pictureIv = (ImageView) convertView.findViewById(R.id.picture);
                readIv = convertView.findViewById(R.id.read);
                // The listener is bound once, in the holder, and works out its item from typeTv's
                // tag instead of capturing a position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) typeTv.getTag();
                        String id = boardList.get(position).getId();
                        Intent intent = new Intent(mActivity, BuiletinDetailActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        // Marks the item read in boardList and updates this row's views directly,
                        // without notifyDataSetChanged. The stored flag keeps the row showing as
                        // read when it is bound again later.
                        boardList.get(position).setIsRead("y");
                        statetv.setText("已读");
                        readIv.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_builetin_board);
        listView.setAdapter(adapter);
        // Load-more is triggered from the scroll listener; the callback below receives the footer
        // view so it can hide it after the request.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 0 and replaces the whole list. It sets pageNum to
                // 1, so the next load-more asks for page 1 rather than repeating page 0.
                BuiletinBo.getBuiletinBoard(0, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            boardList = result.getListObj(BuiletinBoard.class);
                            adapter.notifyDataSetChanged();
                            pageNum = 1;
                        } else {
                            result.printErrorMsg();
                        }
                        // This runs in both branches, so the spinner stops on success and on
                        // error.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        // Runs after the adapter and listeners are set, so the first result can be shown at once.
        initData();
    }

    private void initData() {
        BuiletinBo.getBuiletinBoard(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Replaces the list instead of appending, because this is the first page
                    // shown.
                    boardList = result.getListObj(BuiletinBoard.class);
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
            BuiletinBo.getBuiletinBoard(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<BuiletinBoard> moreList = result.getListObj(BuiletinBoard.class);
                        // A null or empty page shows a no-more-data toast and leaves pageNum
                        // unchanged, so the next scroll to the end asks for the same page again.
                        if (moreList != null && moreList.size() > 0) {
                            boardList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            PrintUtil.toastMakeText("没有更多数据");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whatever the outcome, including errors and empty pages.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
