/*
 * Lets the user search for other users, page through the results and send friend requests.
 * Pressing Enter in the search box runs search, which fetches page 0, replaces serachList and sets
 * pageNum; scrolling then triggers loadMoreCallBack, which fetches page pageNum and appends to the
 * list. Tapping a row's add button stores that row's chat id in hxId and opens AddFriendDialog,
 * whose submit button calls addFriend. addFriend sends the request to the app server first and,
 * only on success, to the chat SDK. Tapping elsewhere on a row opens that user's home screen.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.dialog.AddFriendDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.entity.SearchEntity;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity {
    @FindViewById(id = R.id.message)
    private EditText searchEt;
    private BaseAdapter adapter;
    private List<SearchEntity> serachList;
    @FindViewById(id = R.id.listview)
    private ListView listViewLv;
    @FindViewById(id = R.id.no_friend_layout)
    private LinearLayout noFriendLayout;
    private WaitDialog waitDialog;
    private AddFriendDialog addFriendDialog;
    /**
     * Chat id of the row whose add button was tapped last. It carries that choice from the button
     * click to the dialog's submit handler, so it must be set before the dialog is shown.
     */
    private String hxId;
    /**
     * The next page that load-more requests. After search it is 1, and each non-empty extra page
     * raises it by one; e.g. two successful loads request pages 1 and 2 and leave it at 3.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // Searching is started only from the Enter key in this box.
        searchEt.setOnKeyListener(onKeyListener);
        waitDialog = new WaitDialog(mActivity);
        serachList = new ArrayList<>();
        adapter = new listAdapter();
        listViewLv.setAdapter(adapter);
        // The listener gets the list and loadMoreCallBack; the callback hides the footer view it
        // is handed once its request answers.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listViewLv, mInflater, loadMoreCallBack);
        listViewLv.setOnScrollListener(loadMoreListener);

        addFriendDialog = new AddFriendDialog(mActivity);
        // The dialog's button clicks go to addClickListener, which sends the request for the
        // stored hxId.
        addFriendDialog.setOnBtnClickListener(addClickListener);
    }

    private void search() {
        String content = searchEt.getText().toString();
        waitDialog.show();
        MessageBo.searc(0, content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The wait dialog is closed before the result is checked, so a failed search also
                // closes it.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    serachList = result.getListObj(SearchEntity.class);
                    // a new search restarts paging after its first page
                    pageNum = 1;
                    adapter.notifyDataSetChanged();
                    // Exactly one of the list and the no-friend layout is visible after each
                    // successful search: the list when there are results, the layout when there
                    // are none.
                    if (serachList.size() > 0) {
                        listViewLv.setVisibility(View.VISIBLE);
                        noFriendLayout.setVisibility(View.GONE);
                    } else {
                        noFriendLayout.setVisibility(View.VISIBLE);
                        listViewLv.setVisibility(View.GONE);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return serachList.size();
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
                convertView = mInflater.inflate(R.layout.item_search_view, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SearchEntity searchEntity = serachList.get(position);
            // Avatar fallback: the remote image when the url is non-empty; otherwise the woman
            // drawable only when sex is exactly "female", and the man drawable for every other
            // value, including null or empty.
            if (!TextUtils.isEmpty(searchEntity.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(searchEntity.getAvatarUrl(), viewHolder.headIv);
            } else {
                if (!TextUtils.isEmpty(searchEntity.getSex()) && "female".equals(searchEntity.getSex())) {
                    viewHolder.headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_woman));
                } else {
                    viewHolder.headIv.setImageDrawable(getResources().getDrawable(R.mipmap.bg_man));
                }
            }
            // The relation type decides the right side of the row. "friend" and "addConfirm" show
            // a status text and hide the add button; any other type, including null, shows the
            // button. Each branch sets both views because rows are recycled.
            if ("friend".equals(searchEntity.getType())) {
                viewHolder.alreadyTv.setVisibility(View.VISIBLE);
                viewHolder.alreadyTv.setText("已添加");
                viewHolder.addBtn.setVisibility(View.GONE);
            } else if ("addConfirm".equals(searchEntity.getType())) {
                viewHolder.alreadyTv.setVisibility(View.VISIBLE);
                viewHolder.alreadyTv.setText("已申请，请等待对方同意");
                viewHolder.addBtn.setVisibility(View.GONE);
            } else {
                viewHolder.alreadyTv.setVisibility(View.GONE);
                viewHolder.addBtn.setVisibility(View.VISIBLE);
            }
            // Tags are rewritten on every bind so that the listeners, created once in ViewHolder,
            // read the current row's user id and chat id rather than those of the row the view
            // first showed.
            viewHolder.headIv.setTag(searchEntity.getId());
            viewHolder.addBtn.setTag(R.id.tag_two, position);
            viewHolder.nameTv.setText(searchEntity.getNickname());
            viewHolder.addBtn.setTag(R.id.tag_three, searchEntity.getHxId());
            return convertView;
        }

        class ViewHolder {
            TextView alreadyTv;
            CircleImageView headIv;
            TextView nameTv;
            Button addBtn;

            public ViewHolder(View convertView) {
                alreadyTv = (TextView) convertView.findViewById(R.id.already);
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.user_name);
                addBtn = (Button) convertView.findViewById(R.id.add_btn);
                // This listener is attached once per inflated view and reads the button's tags at
                // click time.
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer.parseInt(addBtn.getTag(R.id.tag_two).toString());
                        // The chat id is kept in the field so that the dialog's submit handler
                        // knows whom to add.
                        hxId = addBtn.getTag(R.id.tag_three).toString();
                        addFriendDialog.show();
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = headIv.getTag().toString();
                        // Opens the user's home screen, passing the user id from the head image's
                        // tag under the key "USERID".
                        startActivity(new Intent(mActivity, FriendHomeActivity.class).putExtra("USERID", userId));
                    }
                });
            }
        }
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the submit button acts here; any other button of the dialog gets no action from
            // this listener.
            switch (v.getId()) {
                case R.id.submit:
                    addFriend(hxId);
                    break;
            }
        }
    };

    private void addFriend(String hxId) {
        // The message is read before the dialog is dismissed, and the same text goes to both the
        // server and the chat SDK.
        String message = addFriendDialog.getMseeage();
        addFriendDialog.dismiss();
        MessageBo.addFriend(hxId, message, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The chat SDK request is made only after the server accepts. The success toast
                    // appears only when the SDK request goes through; an SDK exception shows a failure toast.
                    try {
                        EMContactManager.getInstance().addContact(hxId, message);
                        PrintUtil.toastMakeText("已发送请求");
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                        PrintUtil.toastMakeText("发送请求失败");
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Only the Enter key's ACTION_DOWN is handled. It hides the keyboard if the input
            // method is active, runs the search and returns true to consume the event; every other
            // key, and the Enter release, returns false.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                search();
                handled = true;
            }
            return handled;
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Uses the text now in the box, which may differ from the text that filled the list if
            // the user edited it without pressing Enter.
            final String content = searchEt.getText().toString();
            MessageBo.searc(pageNum, content, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // A non-empty page advances pageNum and is appended. An empty page only
                        // shows a toast and leaves pageNum unchanged, so a later load asks for the
                        // same page again.
                        if (result.getListObj(SearchEntity.class).size() > 0) {
                            pageNum++;
                            serachList.addAll(result.getListObj(SearchEntity.class));
                            adapter.notifyDataSetChanged();
                        } else {
                            PrintUtil.toastMakeText("已无更多用户");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after a response, whether it succeeded or failed; the
                    // null check lets the callback run without a footer.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
