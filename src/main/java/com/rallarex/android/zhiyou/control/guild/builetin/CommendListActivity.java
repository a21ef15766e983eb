/*
 * Shows every reward made on one notice board, read from the "id" intent extra. initData fetches
 * the Commend list and replaces commendList; the adapter reads that field on each call, so
 * notifying it after the swap is enough. Rows are recycled through a ViewHolder, and tapping
 * either avatar opens the personal page of that row's giver or receiver.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.Commend;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommendListActivity extends BaseActivity {

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.listview)
    private ListView listView;

    private List<Commend> commendList = new ArrayList<>();
    private String noticeBoardId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        noticeBoardId = getIntent().getStringExtra("id");
        titleTv.setText("全部打赏");
        // The adapter is attached before any data arrives, so it reports zero rows until the fetch
        // completes.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initData();
    }

    private void initData() {
        // On failure the error is only printed, and the list stays empty.
        BuiletinBo.getCommends(Integer.parseInt(noticeBoardId), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Swapping the reference is enough, because getCount and getView read the
                    // commendList field on every call.
                    commendList = result.getListObj(Commend.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return commendList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Commend, so callers must index commendList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when none is offered for reuse. A recycled row keeps its
            // holder in the view tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_commend, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Commend commend = commendList.get(position);
            // Without an avatar URL, bg_woman is used only when sex equals "female"; any other
            // value, including null, gets bg_man. The receiver avatar below follows the same rule.
            if (!TextUtils.isEmpty(commend.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(commend.getAvatarUrl(), viewHolder.headIv);
            } else {
                if ("female".equals(commend.getUserSex())) {
                    viewHolder.headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_woman));
                } else {
                    viewHolder.headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_man));
                }
            }

            if (!TextUtils.isEmpty(commend.getGratuityAvatarUrl())) {
                ImageLoader.getInstance().displayImage(commend.getGratuityAvatarUrl(), viewHolder.otherIv);
            } else {
                if ("female".equals(commend.getGratuitySex())) {
                    viewHolder.otherIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_woman));
                } else {
                    viewHolder.otherIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_man));
                }
            }

            viewHolder.nameTv.setText(commend.getNickname());
            viewHolder.otherNameTv.setText(commend.getGratuityNickname());
            viewHolder.feeTv.setText(commend.getGratuityFee());
            viewHolder.contentTv.setText(commend.getMessage());

            // The listeners are attached once per holder, so the current position is stored on the
            // view. A recycled row then opens the profile for whatever entry it shows now.
            viewHolder.headIv.setTag(position);
            return convertView;
        }

        class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            CircleImageView otherIv;
            TextView otherNameTv;
            TextView feeTv;
            TextView contentTv;

            /**
             * Looks up the child views once. Each click handler reads the position at tap time,
             * not when the holder is created.
             */
            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                otherIv = (CircleImageView) convertView.findViewById(R.id.head_other);
                otherNameTv = (TextView) convertView.findViewById(R.id.name_other);
                feeTv = (TextView) convertView.findViewById(R.id.fee);
                contentTv = (TextView) convertView.findViewById(R.id.content);

                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) headIv.getTag();
                        Commend commend = commendList.get(position);
                        HomeUtil.startPersonalIntent(commend.getUserId());
                    }
                });

                otherIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads headIv's tag because only headIv is tagged in getView. Both
                        // avatars belong to the same row, so the position is the same, and this
                        // handler opens the receiver's id.
                        int position = (Integer) headIv.getTag();
                        Commend commend = commendList.get(position);
                        HomeUtil.startPersonalIntent(commend.getGratuityId());
                    }
                });
            }
        }
    };
}
