/*
 * Shows a grid of users tied to one notice board: its readers, or, when a "type" extra is present,
 * everyone who received it. onCreate reads the board id and type from the intent, attaches the
 * adapter and picks one of two BuiletinBo requests. Each request's callback swaps in the returned
 * list and asks the adapter to redraw. The adapter reads userList on every call, so replacing the
 * field is enough for the grid to update. Tapping an avatar opens that user's personal page.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Package com.rallarex.android.zhiyou.control.guild.builetin </p>
 * <p/>
 * <p>读者名单/全部领取页面</p>
 */

public class NoticeListActivity extends BaseActivity {

    @FindViewById(id = R.id.gridview)
    private GridView gridView;
    @FindViewById(id = R.id.title)
    private TextView titleTv;

    /**
     * Starts empty so the grid shows nothing until a request returns; the callbacks replace this
     * reference with the parsed list.
     */
    private List<BuiletinUser> userList = new ArrayList<>();

    private String noticeBoardId;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return userList.size();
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
            // A row is inflated and given a ViewHolder only when the grid has no recycled view; a
            // recycled view reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_user, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BuiletinUser user = userList.get(position);
            // An empty or null avatar URL falls back to a bundled image. The female image is used
            // only when sex equals "female", so a null or any other sex gets the male image.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(user.getAvatarUrl(), viewHolder.headIv);
            } else {
                viewHolder.headIv.setImageDrawable("female".equals(user.getSex()) ?
                        mActivity.getResources().getDrawable(R.mipmap.ic_default_head_female)
                        : mActivity.getResources().getDrawable(R.mipmap.ic_default_head_male));
            }
            viewHolder.nameTv.setText(user.getRealName());
            // Stores the row's current position on the avatar, so the single click listener made
            // in ViewHolder looks up the user shown now rather than the one shown when the row was
            // first inflated.
            viewHolder.headIv.setTag(position);
            return convertView;
        }

        class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads back the position set in getView; for example, a recycled row now
                        // at position 5 opens the page of userList entry 5.
                        int position = (int) headIv.getTag();
                        BuiletinUser user = userList.get(position);
                        HomeUtil.startPersonalIntent(user.getUserId());

                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_notice);

        // The board id is kept as a string. initData parses it with Integer.parseInt, which throws
        // NumberFormatException if it is missing or not numeric, while getAllReceive passes it
        // unchanged.
        noticeBoardId = getIntent().getStringExtra("id");
        String type = getIntent().getStringExtra("type");

        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Any non-empty type value selects the received list and its title; otherwise the readers
        // list keeps the layout's title.
        if (!TextUtils.isEmpty(type)) {
            titleTv.setText("全部领取");
            getAllReceive();
        } else {
            initData();
        }
    }

    /**
     * 查看读者
     */
    private void initData() {
        BuiletinBo.getReaders(Integer.parseInt(noticeBoardId), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // On failure the current list is kept and only the error message is printed.
                if (result.isSuccess()) {
                    userList = result.getListObj(BuiletinUser.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 查看全部领取
     */
    private void getAllReceive() {
        BuiletinBo.getReceiveGrand(noticeBoardId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    userList = result.getListObj(BuiletinUser.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
