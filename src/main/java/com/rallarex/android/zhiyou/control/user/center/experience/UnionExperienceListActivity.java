/*
 * Shows the user's guild experience records in a list and opens the guild rule screen from a
 * button. onCreate sets an empty dataList before attaching the adapter, since the adapter sizes
 * itself from that field. guildExperience then asks the server for records; on success it swaps in
 * the parsed list and refreshes, and on failure it only prints the error. Each row shows a title,
 * a formatted time and the gained amount.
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

import java.util.ArrayList;
import java.util.List;

public class UnionExperienceListActivity extends BaseActivity {
    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.rule)
    private ImageButton ruleIb;

    private List<Experience> dataList;

    /**
     * The adapter is bound to the dataList field itself, so reassigning that field in the callback
     * takes effect on the next notifyDataSetChanged.
     */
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
            // A new row is inflated and its ViewHolder cached in the tag; recycled rows take the
            // cached holder, so all views are reset on each bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_experience, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // This list has no header view, so position 0 is the top row, and its upper connector
            // line is hidden.
            viewHolder.topLineV.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            Experience experience = dataList.get(position);
            String message = experience.getMessage();
            // When the message is empty or null, the title comes from the ExperienceTypeEnum whose
            // value equals the record's type. The last match wins, and with no match the empty
            // message is shown.
            if (TextUtils.isEmpty(message)) {
                for (ExperienceTypeEnum e : ExperienceTypeEnum.values()) {
                    if (e.getValue().equals(experience.getType())) {
                        message = e.getDescription();
                    }
                }
            }
            viewHolder.titleTv.setText(message);
            // The create time is formatted as year/month/day with a 24-hour clock and seconds.
            String time = TimeUtil.getDateToString(experience.getCreateTime(), "yyyy/MM/dd HH:mm:ss");
            viewHolder.timeTv.setText(time);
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
        listView.setAdapter(adapter);

        ruleIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UnionRuleActivity.class);
                startActivity(intent);
            }
        });
        // Started once per creation; the list stays empty until the response arrives.
        guildExperience();
    }

    private void guildExperience() {
        UserBo.guildExperience(0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The whole list is replaced, not appended to; the request is always made with
                    // 0 as its first argument.
                    dataList = JSONUtil.getListObj(result.getData(), Experience.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

}
