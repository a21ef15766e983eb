/*
 * Shows the user's experience records in a list below a header view, with a button that opens the
 * rule screen. onCreate creates the empty dataList before attaching the adapter, because the
 * adapter sizes itself from that field as soon as the list asks for rows. The request started at
 * the end of onCreate then replaces the list and refreshes the adapter. Each recycled row gets a
 * title, a formatted time and the gained amount; when a record has no message, an enum description
 * is used as the title.
 */
package com.rallarex.android.zhiyou.control.user.center.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.entity.Experience;
import com.rallarex.android.zhiyou.enums.ExperienceTypeEnum;
import com.rallarex.android.zhiyou.views.MerceExperienceHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MercenaryExperienceListActivity extends BaseActivity {
    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.rule)
    private ImageButton ruleIb;

    private MerceExperienceHeaderView headerView;
    private List<Experience> dataList;

    /**
     * The adapter reads the dataList field on every call instead of holding its own list, so
     * assigning a newly parsed list to the field and calling notifyDataSetChanged is enough to
     * show new data.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Experience record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are looked up only when a row is first inflated; a recycled row reuses
            // the ViewHolder kept in its tag, so every view below must be set again on each call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_experience, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The connector line above the first record is hidden. Positions count records only,
            // because the header view added in onCreate is not part of this adapter.
            viewHolder.topLineV.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            Experience experience = dataList.get(position);
            String message = experience.getMessage();
            // For an empty or null message, every ExperienceTypeEnum is checked and the
            // description whose value equals the record's type is used. If several match, the last
            // one wins; if none matches, the empty message stays.
            if (TextUtils.isEmpty(message)) {
                for (ExperienceTypeEnum e : ExperienceTypeEnum.values()) {
                    if (e.getValue().equals(experience.getType())) {
                        message = e.getDescription();
                    }
                }
            }
            viewHolder.titleTv.setText(message);
            String time = TimeUtil.getDateToString(experience.getCreateTime(), "yyyy/MM/dd HH:mm:ss");
            viewHolder.timeTv.setText(time);
            // The gain is shown with a leading plus, e.g. a count of 5 becomes "+5".
            viewHolder.experienceTv.setText("+" + experience.getExperienceCount());
            return convertView;
        }

        class ViewHolder {
            View topLineV;
            TextView titleTv;
            TextView timeTv;
            TextView experienceTv;

            public ViewHolder(View convertView) {
                topLineV = convertView.findViewById(R.id.top_line);
                titleTv = (TextView) convertView.findViewById(R.id.title);
                timeTv = (TextView) convertView.findViewById(R.id.time);
                experienceTv = (TextView) convertView.findViewById(R.id.experience);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_experience);
        dataList = new ArrayList<>();
        titleTv.setText("佣兵经验");
        headerView = new MerceExperienceHeaderView(mActivity);
        // The header is added before setAdapter so that it sits above the records.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        ruleIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MercenaryRuleActivity.class);
                startActivity(intent);
            }
        });
        // Only a successful result replaces dataList; otherwise the empty list set above stays on
        // screen.
        userExperience();
    }

    private void userExperience() {
        UserBo.userExperience(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    dataList = JSONUtil.getListObj(result.getData(), Experience.class);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
