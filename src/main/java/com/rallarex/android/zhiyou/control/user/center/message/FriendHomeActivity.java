/*
 * Shows one user's home page: a profile header, buttons for the viewer's relationship with that
 * user, and a paged list of comments left about that user. onCreate binds the comment list and its
 * scroll-to-load-more, wires the clicks, starts the profile and first-comment requests, and reads
 * the chat SDK blacklist into noFriendId. The profile callback sets hxId, checks it against that
 * blacklist, and then calls getType. The relationship that getType returns is stored in type, and
 * initData turns type and typeBlack into button labels and visibility. The "USERID" intent extra
 * picks whose page is shown, while hxId is used for chat SDK, friendship and chat actions.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.AddFriendDialog;
import com.rallarex.android.zhiyou.dialog.PromptDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Comment;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.enums.UserLevelEnum;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 用户主页
 */
public class FriendHomeActivity extends BaseActivity {

    @FindViewById(id = R.id.add)
    private TextView addBtn;
    @FindViewById(id = R.id.remarks)
    private TextView remarksBtn;
    @FindViewById(id = R.id.relieve)
    private TextView relieveBtn;
    @FindViewById(id = R.id.listview)
    private ListView listviewLv;
    @FindViewById(id = R.id.sex)
    private ImageView sexIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.level_icon)
    private ImageView levelIconIv;
    @FindViewById(id = R.id.level)
    private TextView mercenaryLevelTv;

    @FindViewById(id = R.id.score_textview)
    private TextView scoreTv;
    @FindViewById(id = R.id.evaluateScore)
    private RatingBar evluateBar;
    @FindViewById(id = R.id.head)
    private RoundedImageView headIv;

    @FindViewById(id = R.id.more_btn)
    private TextView moreBtn;

    @FindViewById(id = R.id.more_layout)
    private LinearLayout moreLayout;
    /**
     * Toggle for the more_layout panel. 1 means collapsed and 0 means expanded, and the more_btn
     * click flips it.
     */
    private int num = 1;
    @FindViewById(id = R.id.lable_on)
    private ImageView lableOnIv;
    @FindViewById(id = R.id.lable_off)
    private ImageView lableOffIv;
    @FindViewById(id = R.id.company_name)
    private TextView companyNameTv;
    @FindViewById(id = R.id.title_name)
    private TextView titleNameTv;
    @FindViewById(id = R.id.chat)
    private ImageView chatBtn;

    @FindViewById(id = R.id.details)
    private TextView detailsBtn;//详细资料

    /**
     * Comma-joined usernames from the chat SDK blacklist, built by getNoFriend. It stays null if
     * the blacklist is empty or reading it throws.
     */
    private String noFriendId = null;

    /**
     * Chat id of the viewed user, taken from the profile's "hxId". It stays unset until
     * getFriendMessage succeeds, and getType, chat, blacklist and friend actions all pass it on.
     */
    private String hxId;
    /**
     * Name shown in the header and passed to ChatActivity. It is the profile's "note" if that is
     * non-empty, else its "nickname".
     */
    private String name;

    /**
     * 评论相关
     */
    //分页数
    private int pageNum = 1;
    /**
     * Its counts and rows read commentList on each call, so a list swapped in by getComment is
     * picked up on the next notifyDataSetChanged.
     */
    private BaseAdapter adapter;
    /**
     * Replaced by the first-page response in getComment and appended to by each load-more page.
     */
    private List<Comment> commentList;// 评论结果
    @FindViewById(id = R.id.no_evluate_layout)
    private LinearLayout noEvluateLayout;

    private PromptDialog promptDialog;
    private AddFriendDialog addFriendDialog;// 添加好友dialog
    /**
     * Relationship string from the server. initData handles "friend", "stranger", "addConfirm" and
     * "block", and the add and delete callbacks change it locally.
     */
    private String type;// 通过type显示不同界面
    /**
     * "YES" when the viewer has blacklisted this user. It is seeded from the "Black" extra, set by
     * the blacklist match in the profile callback, and flipped between "YES" and "NO" by the
     * blacklist button.
     */
    private String typeBlack;

    /**
     * Shown only while the profile request runs, and dismissed first in its callback.
     */
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_homepage);

        waitDialog = new WaitDialog(mActivity);

        /**
         * 评论加载列表
         * */
        commentList = new ArrayList<>();
        adapter = new listAdapter();
        listviewLv.setAdapter(adapter);
        // The listener gets the inflater for its footer view and calls loadMoreCallBack, handing
        // it the footer so the callback can hide it.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listviewLv,
                mInflater, loadMoreCallBack);
        listviewLv.setOnScrollListener(loadMoreListener);


        setOnlistener();
        // Profile, first comment page and blacklist are fetched in this order. The profile
        // callback reads noFriendId, which getNoFriend fills.
        getFriendMessage();
        getComment();
        try {
            getNoFriend();
        } catch (EaseMobException e) {
            e.printStackTrace();
        }


        promptDialog = new PromptDialog(mActivity);
        promptDialog.setConfirmOnClick(submitClicklistener);

        addFriendDialog = new AddFriendDialog(mActivity);
        addFriendDialog.setOnBtnClickListener(addClickListener);
        // initData compares this extra with "YES" to choose between the block and unblock labels.
        typeBlack = getIntent().getStringExtra("Black");
        initView();
    }


    private void initView() {
        // Compares the current user's id, not the chat id, with the "USERID" extra. The same id
        // gives "我的主页", any other gives "TA的主页".
        String mHxid = UserCache.getUser().getId();
        if (mHxid.equals(getIntent().getStringExtra("USERID"))) {
            titleNameTv.setText("我的主页");
        } else {
            titleNameTv.setText("TA的主页");
        }
    }

    /**
     * Sets the button labels and visibility from the relation and typeBlack. The first chain sets
     * labels per relation, and the second overrides them for an own-blacklist entry. For example,
     * "friend" with typeBlack "NO" labels add as "删除好友" and shows remarks and add. "block" with
     * typeBlack "YES" hides both and labels relieve "解除黑名单". A null or unknown relation skips the
     * first chain, and the second makes the buttons visible without changing the add label.
     */
    private void initData(String relation) {
        if ("friend".equals(relation)) {
            addBtn.setText("删除好友");
            relieveBtn.setText("拉入黑名单");
        } else if ("stranger".equals(relation)) {
            addBtn.setText("添加好友");
            relieveBtn.setText("拉入黑名单");
        } else if ("addConfirm".equals(relation)) {
            addBtn.setText("已申请");
            relieveBtn.setText("拉入黑名单");
        } else if ("block".equals(relation)) {
            remarksBtn.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            relieveBtn.setText("拉入黑名单");
        }
        if ("YES".equals(typeBlack)) {
            remarksBtn.setVisibility(View.GONE);
            addBtn.setVisibility(View.GONE);
            relieveBtn.setText("解除黑名单");

        } else if (!"block".equals(relation)) {
            remarksBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);
            relieveBtn.setText("拉入黑名单");

        }
    }


    //发送添加好友请求
    private void addFriend(final String mhxid) {
        // The typed message is read before the dialog is dismissed, and the same text goes to both
        // the server and the SDK request.
        final String message = addFriendDialog.getMseeage();
        addFriendDialog.dismiss();
        // The server request goes first. The chat SDK contact request is sent only after the
        // server reports success, and an SDK failure shows a failure toast.
        MessageBo.addFriend(mhxid, message,
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            try {
                                EMContactManager.getInstance().addContact(mhxid, message);
                                addBtn.setText("已申请");
                                // Storing "addConfirm" keeps the later initData calls from
                                // relabelling the button away from "已申请".
                                type = "addConfirm";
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


    // 提示dialog点击确定
    private View.OnClickListener submitClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    // 添加好友点击确定
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the dialog's submit button sends the request. It targets hxId, so it depends on
            // the profile having loaded.
            switch (v.getId()) {
                case R.id.submit:
                    addFriend(hxId);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 加载更多数据接口
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

        @Override
        public void loadMore(final View footerView) {
            MessageBo.userCommentsList(getIntent().getStringExtra("USERID"), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        if (result.getListObj(Comment.class).size() > 0) {
                            pageNum++;
                            commentList.addAll(result.getListObj(Comment.class));
                            adapter.notifyDataSetChanged();
                            // Switches between the empty-comments placeholder and the list after
                            // the new rows are appended.
                            if (commentList.size() == 0) {
                                noEvluateLayout.setVisibility(View.VISIBLE);
                                listviewLv.setVisibility(View.GONE);
                            } else {
                                noEvluateLayout.setVisibility(View.GONE);
                                listviewLv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            PrintUtil.toastMakeText("没有更多评论了");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every response, whether success, empty page or
                    // error.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };


    // 所有点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_btn:// 展开/收起更多操作
                    // num > 0 means the panel is collapsed: it is expanded and num drops to 0, and
                    // the next click reverses this.
                    if (num > 0) {
                        num = 0;
                        moreLayout.setVisibility(View.VISIBLE);
                    } else {
                        num = 1;
                        moreLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.remarks:// 备注
                    startActivity(new Intent(mActivity, RemarksActivity.class).putExtra("USERID", getIntent().getStringExtra("USERID")));
                    break;
                case R.id.add:// 添加addBtn
                    // A friend gets deleted. Anyone else gets the add dialog, unless the button
                    // already reads "已申请", which blocks a second request.
                    if ("friend".equals(type)) {//删除好友
                        delFriend();
                    } else if (!"已申请".equals(addBtn.getText().toString())) {
                        addFriendDialog.show();
                    }
                    // initData runs at once with the current type, before the dialog or delete
                    // request finishes. Those callbacks set addBtn's text themselves.
                    initData(type);
                    break;
                case R.id.relieve://黑名单
                    // typeBlack decides the direction. "YES" removes the user from the SDK
                    // blacklist, and otherwise the user is added to it.
                    if ("YES".equals(typeBlack)) {
                        try {
                            // Unblocking also deletes the SDK contact. Both calls share one try,
                            // so if either throws, typeBlack and the label stay unchanged.
                            EMContactManager.getInstance().deleteUserFromBlackList(hxId);
                            EMContactManager.getInstance().deleteContact(hxId);
                            PrintUtil.toastMakeText("移除成功");
                            relieveBtn.setText("拉入黑名单");
                            typeBlack ="NO";
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            EMContactManager.getInstance().addUserToBlackList(hxId, true);
                            PrintUtil.toastMakeText("添加成功");
                            relieveBtn.setText("解除黑名单");
                            typeBlack ="YES";
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                    // Re-applies visibility after typeBlack changes. For example, unblocking sets
                    // "NO", so remarks and add reappear unless the relation is "block".
                    initData(type);
                    break;
                case R.id.chat://聊天
                    // The viewer's own blacklist is checked before the server relation "block".
                    // Chat opens only when neither applies.
                    if ("YES".equals(typeBlack)) {
                        PrintUtil.toastMakeText("您已将对方加入黑名单，如需进行会话请先解除黑名单");
                    } else if("block".equals(type)){
                        PrintUtil.toastMakeText("对方已把您加入黑名单，无法进行会话。");


                    }else{
                        Intent intentS = new Intent(mActivity, ChatActivity.class);
                        intentS.putExtra("userId", hxId);
                        intentS.putExtra("NAME", name);
                        intentS.putExtra("chatType", 1);
                        intentS.putExtra("TYPE", "Chat");
                        // ChatActivity gets the chat id, display name and the page's user id
                        // together.
                        intentS.putExtra("USERID", getIntent().getStringExtra("USERID"));
                        startActivity(intentS);
                    }

                    break;
                case R.id.details://详细资料
                    // The details page receives the same user id plus the current relation and
                    // blacklist flag.
                    startActivity(new Intent(mActivity, MoreDataActivity.class).putExtra("USERID", getIntent().getStringExtra("USERID")).putExtra("TYPE", type).putExtra("BLACK",typeBlack));
                    break;
            }
        }
    };

    // 添加点击事件
    private void setOnlistener() {
        moreBtn.setOnClickListener(onClickListener);
        remarksBtn.setOnClickListener(onClickListener);
        addBtn.setOnClickListener(onClickListener);
        relieveBtn.setOnClickListener(onClickListener);
        chatBtn.setOnClickListener(onClickListener);
        detailsBtn.setOnClickListener(onClickListener);
    }

    // 添加列表的数据
    private class listAdapter extends BaseAdapter {
        public int getCount() {
            return commentList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflated rows are reused through the ViewHolder stored in the view's tag, so each call
         * resets every field, avoiding stale values from a recycled row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_evaluate, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Comment Aboutcomment = commentList.get(position);
            String type = Aboutcomment.getFromType();
            // A comment's own avatar URL wins. Without one, a guild comment uses a fixed drawable
            // URI, and a user comment uses the male default head unless its sex is "female".
            if (!TextUtils.isEmpty(Aboutcomment.getUserAvatarUrl())) {
                GeekBitmap.display(viewHolder.headIv, Aboutcomment.getUserAvatarUrl());
            } else {
                if ("guild".equals(type)) {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903119");
                } else {
                    int mipmapId = R.mipmap.ic_default_head_male;
                    if ("female".equals(Aboutcomment.getSex())) {
                        mipmapId = R.mipmap.ic_default_head_female;
                    }
                    GeekBitmap.display(viewHolder.headIv, "drawable://" + mipmapId);
                }
            }
            viewHolder.nameTv.setText(Aboutcomment.getNickname());
            viewHolder.contentTv.setText(Aboutcomment.getContent());
            // Guild comments hide the sex checkbox, and INVISIBLE keeps the row layout. Other
            // comments show it, checked only for "male".
            if ("guild".equals(type)) {
                viewHolder.sexCb.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.sexCb.setVisibility(View.VISIBLE);
                viewHolder.sexCb.setChecked("male".equals(Aboutcomment.getSex()) ? true : false);
            }
            // createTime is parsed as a long and formatted as "yyyy/MM/dd HH:mm". An empty value
            // clears the text so a recycled row shows no old time.
            if (!TextUtils.isEmpty(Aboutcomment.getCreateTime())) {
                viewHolder.timeTv.setText(TimeUtil.getDateToString(Long.valueOf(Aboutcomment.getCreateTime()), "yyyy/MM/dd HH:mm"));
            } else {
                viewHolder.timeTv.setText("");
            }
            // The score string is parsed to a float for the row's rating bar.
            viewHolder.rating_bar.setRating(Float.valueOf(Aboutcomment.getScore()));
            return convertView;
        }

        /**
         * Holds the row's child views so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            CircleImageView headIv;
            TextView nameTv;
            CheckBox sexCb;
            RatingBar rating_bar;
            TextView contentTv;
            TextView timeTv;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                sexCb = (CheckBox) convertView.findViewById(R.id.sex);
                rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                contentTv = (TextView) convertView.findViewById(R.id.content);
                timeTv = (TextView) convertView.findViewById(R.id.time);
            }
        }
    }


    // 获取好友的基本详情
    private void getFriendMessage() {

        // The wait dialog covers only this request. Comments and relationship load without it.
        waitDialog.show();
        MessageBo.taHomePage(getIntent().getStringExtra("USERID"),
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        waitDialog.dismiss();
                        if (result.isSuccess()) {
                            Map<String, String> data = result.getMapStr();
                            // Without an "avatarurl" value, the head background and sex icon come
                            // from "sex". "female" picks the woman images, and anything else,
                            // including a missing value, picks the man images.
                            if (!TextUtils.isEmpty(data.get("avatarurl"))) {
                                ImageLoader.getInstance().displayImage(data.get("avatarurl"), headIv);
                            } else {
                                if (!TextUtils.isEmpty(data.get("sex")) && "female".equals(data.get("sex"))) {
                                    headIv.setBackgroundResource(R.mipmap.bg_woman);
                                    sexIv.setBackgroundResource(R.mipmap.ic_female);
                                } else {
                                    headIv.setBackgroundResource(R.mipmap.bg_man);
                                    sexIv.setBackgroundResource(R.mipmap.ic_man);
                                }
                            }
                            // The "avatarUrl" key is checked too, and when it has a value it is
                            // displayed after any "avatarurl" image, so it is the one that stays.
                            if (!TextUtils.isEmpty(data.get("avatarUrl"))) {
                                ImageLoader.getInstance().displayImage(data.get("avatarUrl"), headIv);
                            }
                            if (!TextUtils.isEmpty(data.get("note"))) {
                                name = data.get("note");
                            } else {
                                name = data.get("nickname");
                            }
                            nameTv.setText(name);

                            // 雇佣等级
                            mercenaryLevelTv.setText(data.get("titleOf"));
                            hxId = data.get("hxId");
                            // 在自己的黑名单里
                            if (noFriendId != null && Arrays.asList(noFriendId.split(",")).contains(hxId)) {
                                typeBlack = "YES";
                            }
                            String mHxid = UserCache.getUser().getHxId();

                            // On one's own page the more button disappears and the chat button
                            // becomes invisible but keeps its space.
                            if (hxId.equals(mHxid)) {
                                moreBtn.setVisibility(View.GONE);
                                chatBtn.setVisibility(View.INVISIBLE);
                            } else {
                                moreBtn.setVisibility(View.VISIBLE);
                                chatBtn.setVisibility(View.VISIBLE);
                            }

                            // getType needs hxId, so it is called only after hxId is set above.
                            getType();
                            // 等级
                            String userLevel = data.get("level");
                            if (!TextUtils.isEmpty(userLevel)) {
                                Drawable d = null;
                                Resources res = getResources();
                                // Scans every enum value for one whose value equals the level
                                // string. Its description is used as a drawable resource id, and
                                // if several match, the last one wins.
                                for (UserLevelEnum type : UserLevelEnum
                                        .values()) {
                                    if (type.getValue().equals(userLevel)) {
                                        d = res.getDrawable(type
                                                .getDescription());
                                    }
                                }
                                if (d != null) {
                                    // Bounds are set to the drawable's minimum size before it goes
                                    // into the level icon.
                                    d.setBounds(0, 0, d.getMinimumWidth(),
                                            d.getMinimumHeight());
                                    levelIconIv.setImageDrawable(d);// 等级图片
                                }
                            }
                            // The rating bar is only made visible for a positive average, but its
                            // rating is set in every case.
                            if (Float.valueOf(data.get("avgScore")) > 0) {
                                evluateBar.setVisibility(View.VISIBLE);
                            }
                            evluateBar.setRating(Float.valueOf(data
                                    .get("avgScore")));
                            companyNameTv.setText(data.get("guildName"));
                            // 展示认证图片
                            String approveState = data.get("approveState");
                            // "user" shows lableOnIv, "guild" shows lableOffIv, and "userguild"
                            // shows both. Any other state leaves both as the layout set them.
                            if ("user".equals(approveState)) {
                                lableOnIv.setVisibility(View.VISIBLE);
                            } else if ("guild".equals(approveState)) {
                                lableOffIv.setVisibility(View.VISIBLE);
                            } else if ("userguild".equals(approveState)) {
                                lableOnIv.setVisibility(View.VISIBLE);
                                lableOffIv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            result.printErrorMsg();
                        }
                    }
                }
        );

    }

    // 求关系
    private void getType() {

        // Asks the server for the viewer's relation to hxId. On success the string becomes type
        // and drives initData.
        MessageBo.relationship(hxId,
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            type = result.getData();
                            initData(type);
                        } else {
                            result.printErrorMsg();
                        }
                    }
                });
    }

    /**
     * Joins the SDK blacklist usernames with commas. For example, ["u1", "u2"] gives "u1,u2", and
     * an empty list leaves noFriendId null.
     */
    private void getNoFriend() throws EaseMobException {
        List<String> onFriendList = EMContactManager.getInstance().getBlackListUsernames();
        for (int i = 0; i < onFriendList.size(); i++) {
            if (noFriendId == null) {
                noFriendId = onFriendList.get(i);
            } else {
                noFriendId = noFriendId + "," + onFriendList.get(i);
            }
        }
    }


    // 获取评论
    private void getComment() {

        // Fetches page 0 and replaces commentList with the response instead of appending. pageNum
        // is not touched, so load-more continues from page 1.
        MessageBo.userCommentsList(getIntent().getStringExtra("USERID"), 0, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    commentList = result.getListObj(Comment.class);
                    // Shows the empty-comments placeholder and hides the list when the first page
                    // is empty, and does the reverse otherwise.
                    if (commentList.size() == 0) {
                        noEvluateLayout.setVisibility(View.VISIBLE);
                        listviewLv.setVisibility(View.GONE);
                    } else {
                        noEvluateLayout.setVisibility(View.GONE);
                        listviewLv.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    // 删除好友
    private void delFriend() {
        // The server delete goes first, and the SDK contact is deleted only after it succeeds.
        // type becomes "stranger" and the label "添加好友" only if the SDK call does not throw.
        MessageBo.delFriend(hxId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    try {
                        EMContactManager.getInstance().deleteContact(hxId);
                        type = "stranger";
                        addBtn.setText("添加好友");
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


}
