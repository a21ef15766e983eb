/*
 * Shows the members of the current user's chat group in two ways: a swipe-enabled expandable list
 * grouped by department, and a flat list of search results by name. The group id and title come
 * from the cached user. Each onStart calls getUserList, which starts a background group lookup and
 * calls getMemberInfo. getMemberInfo loads the departments from the server, takes the first
 * department's full member list as friendList, and puts it at the top as an extra "全部成员" (all
 * members) group. Typing in the search box filters friendList by real name into searchList and
 * switches which list is visible. Tapping a member row or a search result opens FriendHomeActivity
 * with that member's id under "USERID".
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.GroupMember;
import com.rallarex.android.zhiyou.entity.MemberInfo;
import com.rallarex.android.zhiyou.entity.User;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity {
    /**
     * The department list; it is hidden whenever the search box holds a non-empty key.
     */
    @FindViewById(id = R.id.listview)
    private SwipeMenuExpandableListView firendLv;
    @FindViewById(id = R.id.search_listview)
    private ListView searchLv;
    @FindViewById(id = R.id.title_name)
    private TextView titleNameTv;
    /**
     * The search input: textWatcher filters members by its text, and onKeyListener hides the
     * keyboard when Enter is pressed in it.
     */
    @FindViewById(id = R.id.message)
    private EditText messageEt;
    /**
     * Shown only when a non-empty key matches no member; it is hidden again when the text is
     * cleared.
     */
    @FindViewById(id = R.id.no_friend_layout)
    private LinearLayout noFriendLayout;

    /**
     * Recreated on each onStart; it reads groupMemberList through the field, so it sees whatever
     * list the field holds at draw time.
     */
    private BaseSwipeMenuExpandableListAdapter adapter;
    private BaseAdapter listAdapter;
    /**
     * Members whose real name contains the current key, in friendList order; row positions in
     * searchLv index straight into it.
     */
    private List<MemberInfo> searchList;
    /**
     * One entry per department; after a successful load, index 0 is the synthetic all-members
     * group and the server's departments follow it.
     */
    private List<GroupMember> groupMemberList;
    /**
     * The full member roster and the only source that searches run against.
     */
    private List<MemberInfo> friendList;
    private String groupId;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // All three lists exist before the adapters and listeners are attached, so getCount and
        // the text watcher never see null.
        groupMemberList = new ArrayList<>();
        searchList = new ArrayList<>();
        friendList = new ArrayList<>();
        User user = UserCache.getUser();
        groupId = user.getGroupId();
        waitDialog = new WaitDialog(mActivity);
        titleNameTv.setText(user.getGroupName());
        // The search adapter is attached once here, while onStart replaces only the expandable
        // adapter.
        listAdapter = new searchAdapter();
        searchLv.setAdapter(listAdapter);
        searchLv.setOnItemClickListener(itemClickListener);
        firendLv.setOnChildClickListener(onChildClickListener);
        messageEt.addTextChangedListener(textWatcher);
        messageEt.setOnKeyListener(onKeyListener);
    }

    @Override
    protected void onStart() {
        // Running the load in onStart refreshes the members each time the screen becomes visible,
        // for example when returning from a member's home page.
        getUserList();
        groupMemberList.clear();
        friendList.clear();
        // A fresh adapter over the cleared list shows no groups until the load callback replaces
        // groupMemberList and notifies.
        adapter = new listAdapter();
        //设置Adapter
        firendLv.setAdapter(adapter);
        super.onStart();
    }

    /**
     * 搜索结果点击，进入成员主页
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // searchAdapter renders searchList in order, so the clicked position is a direct index
            // into it.
            String userId = searchList.get(position).getUserId();
            startActivity(new Intent(mActivity, FriendHomeActivity.class)
                    .putExtra("USERID", userId));
        }
    };

    /**
     * Maps groupMemberList to the expandable list: each department is a group, and its department
     * forms are the child rows.
     */
    private class listAdapter extends BaseSwipeMenuExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupMemberList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each department's form list must be non-null, or the count, getChild and the views
            // all fail.
            return groupMemberList.get(groupPosition).getDepartmentForms().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupMemberList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupMemberList.get(groupPosition).getDepartmentForms().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Only member rows can be swiped; department headers never can.
         */
        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
                                                          View convertView, ViewGroup parent) {
            // The ContentViewWrapper tells the swipe list whether convertView was recycled (true)
            // or newly inflated (false).
            boolean reUseable = true;
            ViewHomeHolder homeHolder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_mail_group, null);
                homeHolder = new ViewHomeHolder(convertView);

                convertView.setTag(homeHolder);

                reUseable = false;
            } else {
                homeHolder = (ViewHomeHolder) convertView.getTag();
            }

            homeHolder.homeTitleTv.setText(groupMemberList.get(groupPosition).getDepartment());
            // The indicator image follows the group's expanded state, so it must be set on every
            // bind, including for recycled headers.
            if (!isExpanded) {
                homeHolder.homeCheckBtn.setBackgroundResource(R.mipmap.bg_mail_check_no);
            } else {
                homeHolder.homeCheckBtn.setBackgroundResource(R.mipmap.bg_mail_check);
            }
            // Shows the member count, so a department with 3 forms shows "3"; an empty one falls
            // to the else branch and also shows "0".
            if (groupMemberList.get(groupPosition).getDepartmentForms().size() > 0) {
                int num = groupMemberList.get(groupPosition).getDepartmentForms().size();
                homeHolder.friendNumTv.setText(String.valueOf(num));
            } else {
                homeHolder.friendNumTv.setText("0");
            }
            return new ContentViewWrapper(convertView, reUseable);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            boolean reUseable = true;
            ViewHolder holder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_group_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);// 绑定ViewHolder对象
                reUseable = false;
            } else {
                holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
            }
            MemberInfo data = groupMemberList.get(groupPosition).getDepartmentForms().get(childPosition);
            holder.nameTv.setText(data.getRealName());
            // Avatar choice: a non-empty URL is loaded; otherwise only sex "female" gets the woman
            // placeholder, and any other value, including empty, gets the man placeholder.
            if (!TextUtils.isEmpty(data.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(data.getAvatarUrl(), holder.headIv);
            } else if (!TextUtils.isEmpty(data.getSex()) && "female".equals(data.getSex())){
                holder.headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_woman));
            } else {
                holder.headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_man));
            }
            holder.positionTv.setText(data.getPosition());
            return new ContentViewWrapper(convertView, reUseable);
        }

        class ViewHomeHolder {
            TextView friendNumTv;
            TextView homeTitleTv;
            ImageView homeCheckBtn;

            public ViewHomeHolder(View convertView) {
                friendNumTv = (TextView)convertView.findViewById(R.id.friend_num);
                homeTitleTv = (TextView)convertView.findViewById(R.id.home_title);
                homeCheckBtn = (ImageView)convertView.findViewById(R.id.home_check);
            }
        }

        class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            TextView positionTv;
            LinearLayout frontLayout;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView)convertView.findViewById(R.id.head);
                nameTv = (TextView)convertView.findViewById(R.id.group_name);
                positionTv = (TextView)convertView.findViewById(R.id.position);
                frontLayout = (LinearLayout) convertView.findViewById(R.id.id_front);
            }
        }
    }


    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener(){
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int childPosition, long id) {
            // parentPosition 0 is the all-members group, so a member can be opened from both that
            // group and their own department.
            List<MemberInfo> userList = groupMemberList.get(parentPosition).getDepartmentForms();
            String userId = userList.get(childPosition).getUserId();
            startActivity(new Intent(mActivity, FriendHomeActivity.class)
                    .putExtra("USERID", userId));
            // Returning true consumes the click, so the list does no further handling of it.
            return true;
        }
    };
    /**
     * 获取群成员id
     */
    private void getUserList() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk的getGroupFromServer方法获取群组信息（会连接环信服务器）
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    Thread.sleep(10);
                    List<String> memberList = group.getMembers();
                    String memberId = null;
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberId == null) {
                            memberId = memberList.get(i);
                        } else {
                            memberId = memberId + "," + memberList.get(i);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Member details are requested here on the calling thread, right after the background
        // thread is started.
        getMemberInfo();
    }

    private void getMemberInfo() {
        // The dialog is shown before the request and dismissed first in the callback, on success
        // and on failure alike.
        waitDialog.show();
        MessageBo.groupList(groupId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    // Replaces the list reference rather than filling the old list; because the
                    // adapter reads the field, notifying is enough to redraw.
                    groupMemberList = result.getListObj(GroupMember.class);
                    // Read before the insert below, so index 0 is still the server's first
                    // department, whose all-member forms become the search source.
                    friendList = groupMemberList.get(0).getAllMemberForms();
                    GroupMember allMember = new GroupMember();
                    allMember.setDepartment("全部成员");
                    // The new group shares the same list object as friendList, so both views show
                    // the same members.
                    allMember.setDepartmentForms(friendList);
                    // Inserting at 0 shifts the server's departments down by one: a result of [A,
                    // B] becomes [全部成员, A, B], with a group count of 3.
                    groupMemberList.add(0, allMember);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Renders searchList with the same row layout as the department children.
     */
    private class searchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_group_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
            }
            MemberInfo data = searchList.get(position);
            holder.nameTv.setText(data.getRealName());
            holder.positionTv.setText(data.getPosition());
            if (!TextUtils.isEmpty(data.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(data.getAvatarUrl(), holder.headIv);
            } else if (!TextUtils.isEmpty(data.getSex()) && "female".equals(data.getSex())){
                // Clears any loaded avatar image from a recycled row first, so the placeholder set
                // as background is not covered by another member's picture.
                holder.headIv.setImageDrawable(null);
                holder.headIv.setBackgroundResource(R.mipmap.bg_woman);
            } else {
                holder.headIv.setImageDrawable(null);
                holder.headIv.setBackgroundResource(R.mipmap.bg_man);
            }
            return convertView;
        }

        class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            TextView positionTv;
            LinearLayout frontLayout;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView)convertView.findViewById(R.id.head);
                nameTv = (TextView)convertView.findViewById(R.id.group_name);
                positionTv = (TextView)convertView.findViewById(R.id.position);
                frontLayout = (LinearLayout) convertView.findViewById(R.id.id_front);
            }
        }
    }


    /**
     * 搜索框文本监听事件
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change rebuilds the results from scratch with a case-sensitive String.contains:
            // the key "张" matches both "张三" and "小张".
            String key = s.toString();
            // An empty key brings back the department list and hides both the search list and the
            // no-match hint.
            if (TextUtils.isEmpty(key)) {
                searchList.clear();
                noFriendLayout.setVisibility(View.GONE);
                firendLv.setVisibility(View.VISIBLE);
                searchLv.setVisibility(View.GONE);
            } else {
                searchList.clear();
                // The search list is shown first; the count check below then swaps it for the hint
                // if nothing matched.
                firendLv.setVisibility(View.GONE);
                searchLv.setVisibility(View.VISIBLE);
                for (MemberInfo info:friendList) {
                    String name = info.getRealName();
                    if (name.contains(key)) {
                        searchList.add(info);
                    }
                }
                if (searchList.size() == 0) {
                    noFriendLayout.setVisibility(View.VISIBLE);
                    searchLv.setVisibility(View.GONE);
                } else {
                    noFriendLayout.setVisibility(View.GONE);
                    searchLv.setVisibility(View.VISIBLE);
                }
            }
            // Runs in both branches, so a cleared searchList also reaches the search list view.
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter is handled; returning true consumes it so the EditText
            // does not act on Enter itself, and every other key returns false and passes through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method is active for the window.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                }
                return true;
            }
            return false;
        }
    };
}
