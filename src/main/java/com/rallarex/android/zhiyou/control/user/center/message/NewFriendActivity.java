/*
 * Shows pending friend requests, parsed from the JSON in the "DATA" extra into noAddList, and lets
 * the user accept or delete each one. Accepting uses the row's button and deleting uses the swipe
 * menu. Each first answers the invitation through EMChatManager, then reports the choice to the
 * app server through MessageBo.yesAdd with "add" or "del". A row leaves the list only when that
 * second call succeeds. The adapter reads the noAddList field on every call, so whatever list the
 * field holds is what gets drawn.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistviews.SwipeMenu;
import com.baoyz.swipemenulistviews.SwipeMenuCreator;
import com.baoyz.swipemenulistviews.SwipeMenuItem;
import com.baoyz.swipemenulistviews.SwipeMenuListView;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.entity.SearchEntity;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity{

    @FindViewById(id = R.id.add_btn)
    private ImageView addBtn;
    @FindViewById(id = R.id.listview)
    private SwipeMenuListView listViewLv;
    @FindViewById(id = R.id.no_friend_layout)
    private LinearLayout noFriendLayout;
    private BaseAdapter adapter;
    private List<SearchEntity> noAddList;
    /**
     * Builds the one swipe action every row gets: a delete item 150 wide with a white size-14
     * title on a red background. The click listener ignores the item index because this is the
     * only item.
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator()
    {
        @Override
        public void create(SwipeMenu menu)
        {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
            deleteItem.setTitle("删除");
            deleteItem.setWidth((int) 150);
            deleteItem.setTitleColor(Color.parseColor("#ffffff"));
            deleteItem.setTitleSize(14);
            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#f75555")));
            menu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener =
                new SwipeMenuListView.OnMenuItemClickListener()
                {
                    @Override
                    public void onMenuItem(int position, SwipeMenu menu)
                    {
                    }

                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
                    {
                        //删除好友请求
                        String hxId = noAddList.get(position).getHxId();
                        // position is the swiped row's index in noAddList. If refusing the
                        // invitation throws, the server is never told and the row stays; the
                        // exception is only printed.
                        try {
                            EMChatManager.getInstance().refuseInvitation(hxId);
                            delFriendTwo(hxId,position);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);

        noAddList = new ArrayList<>();
        adapter = new listAdapter();
        listViewLv.setAdapter(adapter);
        listViewLv.setMenuCreator(menuCreator);
        listViewLv.setOnMenuItemClickListener(onMenuItemClickListener);

        // Replaces the list object rather than filling it. This works because the adapter reads
        // the noAddList field each time instead of holding its own reference, and
        // notifyDataSetChanged makes it redraw from the new list.
        noAddList = JSONUtil.getListObj(getIntent().getStringExtra("DATA"),SearchEntity.class);
        adapter.notifyDataSetChanged();

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header button only opens AddFriendActivity; nothing here refreshes the list
                // when that screen returns.
                startActivity(new Intent(mActivity, AddFriendActivity.class));
            }
        });
    }

    /**
     * Accepts first and reports to the server only if that succeeds; an EaseMobException leaves
     * the row in place. num is the row position read back from the button's tag.
     */
    private void addFriend(String userName, int num) {
        try {
            EMChatManager.getInstance().acceptInvitation(userName);
            addFriendTwo(userName, num);

        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    private class listAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return noAddList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the SearchEntity; code that needs the entity reads
            // noAddList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Holder pattern: a fresh row is inflated once and its ViewHolder, including the
            // button listener, is kept in the view's tag. Recycled rows reuse both, so only the
            // data below is rebound for each position.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_new_friend, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SearchEntity searchEntity = noAddList.get(position);

            if (!TextUtils.isEmpty(searchEntity.getAvatarUrl())) {
                GeekBitmap.display(viewHolder.headIv, searchEntity.getAvatarUrl());
            } else {
                // Clears any avatar left by a recycled row before showing a placeholder
                // background. Any sex value other than "female", including null, gets the man
                // placeholder.
                viewHolder.headIv.setImageDrawable(null);
                if ("female".equals(searchEntity.getSex())) {
                    viewHolder.headIv.setBackgroundResource(R.mipmap.bg_woman);
                } else {
                    viewHolder.headIv.setBackgroundResource(R.mipmap.bg_man);
                }
            }
            viewHolder.messageNameTv.setText(searchEntity.getNickname());

            // The button's listener is made once per inflated view, so the current row's hxId and
            // position are stored on the button here and read back at click time. Without this, a
            // recycled view would act on the row it was first built for.
            viewHolder.addBtn.setTag(searchEntity.getHxId());
            viewHolder.addBtn.setTag(R.id.tag_first, position);

            return convertView;
        }

        class ViewHolder {

            //头像
            CircleImageView headIv;
            //消息昵称
            TextView messageNameTv, nameTv, contextTv, alreadyTv;
            //添加按钮
            Button addBtn;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                messageNameTv = (TextView) convertView.findViewById(R.id.message_name);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                contextTv = (TextView) convertView.findViewById(R.id.context);
                alreadyTv = (TextView) convertView.findViewById(R.id.already);
                addBtn = (Button) convertView.findViewById(R.id.add_btn);

                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String userName = addBtn.getTag().toString();
                        // The position was stored as an Integer tag, so its string form parses
                        // back to the same index.
                        int num = Integer.parseInt(addBtn.getTag(R.id.tag_first).toString());
                        addFriend(userName, num);
                    }
                });
            }
        }
    }

    /**
     * num is the position the row had when it was bound or swiped. The entry at that index is
     * captured now and removed only after the server reports success.
     */
    private void delFriendTwo(String hxID, final int num){
        final SearchEntity item = noAddList.get(num);
        MessageBo.yesAdd(hxID, "del", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("删除成功");
                    // Removes by object, so the right entry goes even if other rows were removed
                    // while the request was pending. On failure the row stays, but the invitation
                    // refused before this request is not undone.
                    noAddList.remove(item);
                    adapter.notifyDataSetChanged();

                }else{
                    result.printErrorMsg();
                }
            }
        });
    }


    private void addFriendTwo(String hxID, final int num){
        // Same capture-then-remove pattern as delFriendTwo, with "add" as the action sent to the
        // server.
        final SearchEntity item = noAddList.get(num);
        MessageBo.yesAdd(hxID, "add", new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("好友添加成功");
                    noAddList.remove(item);
                    adapter.notifyDataSetChanged();

                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

}
