/*
 * Lets the user pick an industry and then a function from a two-level list served by
 * UserBo.categoryList, then saves both ids to the profile. The list starts at the top level
 * (parent 0). A tap while firistCate is true stores the item as the industry and loads its
 * children; a tap on the second level stores the function and saves. An industry with no children
 * is saved at once without a function. finish is overridden so that leaving the function list
 * without both ids returns to the industry list instead of closing.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Category;
import com.rallarex.android.zhiyou.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserCategoryActivity extends BaseActivity {
    @FindViewById(id = R.id.hint)
    private TextView hintTv;
    @FindViewById(id = R.id.listview)
    private ListView listView;

    private List<Category> dataList;
    /**
     * True while the list shows industries; set false only when a non-empty child list arrives,
     * and back to true when finish resets to the top level.
     */
    private boolean firistCate = true;//第一类
    /**
     * The ids are kept as strings and stay null until a tap sets them; finish checks them to
     * decide whether the pair is complete.
     */
    private String industryId;
    private String industryName;
    private String functionId;
    private String functionName;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_category);
        // Created once and reused; each save shows it and its callback dismisses it.
        waitDialog = new WaitDialog(mActivity);
        dataList = new ArrayList<Category>();
        // When present, HINT is shown above the list, and finish restores the same text when it
        // resets to the top level.
        String hint = getIntent().getStringExtra("HINT");
        if (TextUtils.isEmpty(hint)) {
            hintTv.setVisibility(View.GONE);
        } else {
            hintTv.setText(hint);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        categoryList(0);
    }

    //类别接口
    private void categoryList(final int parentId) {
        // The callback replaces dataList with a new list rather than filling the old one; the
        // adapter reads the field on every call, so it sees the new items after
        // notifyDataSetChanged.
        UserBo.categoryList(parentId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    dataList = result.getListObj(Category.class);

                    // For parent 0 only the list is refreshed. For a child request, an empty reply
                    // means the industry has no functions, so the profile is saved at once and
                    // firistCate stays true, which lets finish close the screen; a non-empty reply
                    // moves taps to the function level.
                    if (parentId != 0) {
                        if (dataList.size() == 0) {
                            updataUser();
                        } else {
                            firistCate = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
                AdapterView<?> parent, View view, int position, long id) {
            Category category = dataList.get(position);
            hintTv.setVisibility(View.VISIBLE);
            // The first tap sets the hint to the industry name, and the second appends "/" and the
            // function name, e.g. "IT" then "IT/Backend".
            if (firistCate) {
                industryId = String.valueOf(category.getId());
                industryName = category.getName();
                hintTv.setText(category.getName());
                categoryList(dataList.get(position).getId());
            } else {
                functionId = String.valueOf(category.getId());
                functionName = category.getName();
                hintTv.append("/" + category.getName());
                updataUser();
            }
        }
    };

    //更新用户资料
    private void updataUser() {
        waitDialog.show();
        UserBo.updateUser(industryId, functionId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = UserCache.getUser();
                    // Only the names go to the cached user, which putUser stores back; the ids
                    // were sent to the server alone.
                    user.setIndustryName(industryName);
                    user.setFunctionName(functionName);
                    UserCache.putUser(user);
                    finish();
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows are recycled: a row is inflated and its holder tagged only when convertView
                // is null, and reused rows get their holder back from the tag, so only the name is
                // rebound.
                convertView = mInflater.inflate(R.layout.item_user_category, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Category category = dataList.get(position);
            viewHolder.nameTv.setText(category.getName());
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;

            public ViewHolder(View convertView) {
                nameTv = (TextView) convertView.findViewById(R.id.name);
            }
        }
    };

    @Override
    public void finish() {
        // On the top level finish closes normally, and on the function level it closes once both
        // ids are set. If either id is missing, as when leaving before picking a function, the
        // hint is restored and the industry list reloaded instead of closing.
        if (firistCate) {
            super.finish();
        } else {
            if (TextUtils.isEmpty(industryId) || TextUtils.isEmpty(functionId)) {
                String hint = getIntent().getStringExtra("HINT");
                if (TextUtils.isEmpty(hint)) {
                    hintTv.setVisibility(View.GONE);
                } else {
                    hintTv.setText(hint);
                }
                firistCate = true;
                categoryList(0);
            } else {
                super.finish();
            }
        }
    }
}
