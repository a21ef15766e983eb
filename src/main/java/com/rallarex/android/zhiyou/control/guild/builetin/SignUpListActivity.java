/*
 * Lists the sign-ups of one notice board, where each row shows an entry's content above a grid of
 * the users attached to that entry. onCreate sets the title, reads the board id from the intent
 * and calls initData; its callback replaces entityList and refreshes the adapter. For each row,
 * getView parses the entry's optionForms JSON into users and builds one avatar-and-name view per
 * user inside the row's GridLayout. Tapping an avatar opens that user's personal page.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.entity.SignUpDetailEntity;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Package com.rallarex.android.zhiyou.control.guild.builetin </p>
 * <p/>
 * <p>报名列表</p>
 */

public class SignUpListActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.title)
    private TextView titleTv;

    private String noticeBoardId;

    /**
     * Starts empty so the list shows no rows until initData's callback swaps in the server's
     * entries.
     */
    private List<SignUpDetailEntity> entityList = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }


        @Override
        public Object getItem(int position) {
            return entityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated and tagged with a ViewHolder only when there is no recycled
            // view to reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sign_up, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SignUpDetailEntity entity = entityList.get(position);
            viewHolder.titleTv.setText(entity.getContent());
            // Users are parsed from optionForms on every getView call, so scrolling back to a row
            // parses its JSON and inflates its user views again.
            List<BuiletinUser> userList =
                    JSONUtil.getListObj(entity.getOptionForms(), BuiletinUser.class);
            // a recycled row must not keep the users of a previous entity
            viewHolder.layout.removeAllViews();
            if (userList.size() > 0) {
                int count = userList.size();
                for (int i = 0; i < count; i++) {
                    // Declared final so each avatar's listener keeps its own user. No position tag
                    // is needed, unlike NoticeListActivity, because these views are rebuilt on
                    // every bind.
                    final BuiletinUser user = userList.get(i);
                    View view = mInflater.inflate(R.layout.item_user, null);
                    CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
                    headIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeUtil.startPersonalIntent(user.getUserId());

                        }
                    });
                    TextView nameTv = (TextView) view.findViewById(R.id.name);
                    // An empty or null avatar URL shows a bundled image: the female one only when
                    // sex equals "female", the male one for null or any other value.
                    if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), headIv);
                    } else {
                        headIv.setImageDrawable("female".equals(user.getSex()) ?
                                mActivity.getResources().getDrawable(R.mipmap.ic_default_head_female)
                                : mActivity.getResources().getDrawable(R.mipmap.ic_default_head_male));
                    }
                    nameTv.setText(user.getRealName());
                    // Views are appended in list order, so the grid shows users in the same order
                    // as optionForms.
                    viewHolder.layout.addView(view);
                }
            }
            return convertView;
        }

        // Caches the row's title and user grid so a recycled row skips its findViewById lookups.
        class ViewHolder {
            TextView titleTv;
            GridLayout layout;

            public ViewHolder(View convertView) {
                titleTv = (TextView) convertView.findViewById(R.id.title);
                layout = (GridLayout) convertView.findViewById(R.id.layout);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        titleTv.setText("全部报名");

        noticeBoardId = getIntent().getStringExtra("id");
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // noticeBoardId must parse as an int; a missing or non-numeric id makes Integer.parseInt
        // throw before any request is sent.
        BuiletinBo.getSignUpers(Integer.parseInt(noticeBoardId), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // On failure the previous entries stay on screen and only the error message is
                // printed.
                if (result.isSuccess()){
                    entityList = result.getListObj(SignUpDetailEntity.class);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }
}
