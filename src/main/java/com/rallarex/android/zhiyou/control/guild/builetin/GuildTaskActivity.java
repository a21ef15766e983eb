/*
 * Shows one task's detail screen: a header view with the task data, a list of its comments below
 * it, and a comment editor at the bottom. Task detail is fetched by initData on every onStart and
 * on pull-to-refresh. The first page of comments is fetched in onCreate and again after each post,
 * and later pages are appended by the scroll load-more callback using pageNum. The adapter draws
 * commentList directly. isComment and toUserId decide whether the release button posts a top-level
 * comment or a reply to the comment row last tapped. A drop-down header window offers sharing and
 * a collect toggle tracked in isCollect.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMShareAPI;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.GuideDialog;
import com.rallarex.android.zhiyou.dialog.ShareDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeLevelDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Comment;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.popup.TaskDetailHeadWindow;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.SoftUtil;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;
import com.rallarex.android.zhiyou.views.LineEditText;
import com.rallarex.android.zhiyou.views.builetin.TaskHeaderView;
import com.rallarex.android.zhiyou.views.listener.PtrRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuildTaskActivity extends BaseActivity {
    @FindViewById(id = R.id.title_layout)
    private View titleLayout;
    @FindViewById(id = R.id.omission)
    private View omissionIv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.refresh_layout)
    private PtrRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.comment_layout)
    private View commentLayout;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.release)
    private View releaseTv;
    @FindViewById(id = R.id.content)
    private LineEditText contentEt;

    /**
     * Set to true by the header's comment action and to false by tapping a comment row. It is read
     * only when release is pressed, to pick addComment or addReply.
     */
    private boolean isComment;
    private TaskHeaderView taskHeaderView;
    private WaitDialog waitDialog;
    private UpgradeLevelDialog upgradeLevelDialog;
    private UpgradeDialog upgradeDialog;
    private TaskDetailHeadWindow headWindow;
    /**
     * Task detail from the last successful getTaskdetail call. It feeds the header view and the
     * popup window, and share reads its title, description and id from it.
     */
    private Map<String, String> map;
    private String taskId;
    private AnimDialog animDialog;//经验值
    private List<Comment> commentList = new ArrayList<Comment>();
    /**
     * Index of the next comment page to request. getComments resets it to 0 and leaves it at 1
     * after success. Load-more asks for that page and raises it only when rows come back, so pages
     * go 0, 1, 2 and an empty page is asked for again on the next scroll.
     */
    private int pageNum = 0;
    /**
     * Target type for top-level comments only. initData switches it to "guild" for an executor of
     * a guild-published task, while replies always send "user".
     */
    private String toType = "user";
    private ShareDialog shareDialog;
    /**
     * Sender id of the comment row last tapped, used as the reply target by addReply.
     */
    private String toUserId;
    /**
     * Drives the collect label and which success toast is shown. initData only ever sets it to
     * true, from the detail's isFavorite flag.
     */
    private boolean isCollect = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_guild);
        // initView reads taskId from the intent, so it has to run before getComments, which parses
        // that id with Integer.parseInt.
        initView();
        getComments();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so returning from another page refreshes the
        // task detail. The null frame means there is no pull-to-refresh indicator to stop.
        initData(null);
    }

    private void initView() {
        //首次进入显示引导
        if ("0".equals(StringCache.get("MASK_READTASK"))) {
            StringCache.put("MASK_READTASK", "1");
            GuideDialog guideDialog = new GuideDialog(mActivity);
            guideDialog.setGuideIv(R.mipmap.bg_guide_guildtask);
            guideDialog.show();
            update();
        }
        taskId = getIntent().getStringExtra("taskId");
        animDialog = new AnimDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        headWindow = new TaskDetailHeadWindow(mActivity);
        headWindow.setTaskDetailHeaderListener(headerListener);
        upgradeLevelDialog = new UpgradeLevelDialog(mActivity);
        upgradeDialog = new UpgradeDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);//分享
        // An empty level from a share only closes the dialog. "F" opens the level dialog with no
        // level set, and any other value is handed to the upgrade dialog before it is shown.
        shareDialog.setShareSuccessListener(new ShareDialog.ShareSuccessListener() {
            @Override
            public void success(String level) {
                if (TextUtils.isEmpty(level)) {
                    shareDialog.dismiss();
                } else if ("F".equals(level)) {
                    upgradeLevelDialog.show();
                } else {
                    upgradeDialog.setLevel(level);
                    upgradeDialog.show();
                }
            }
        });
        taskHeaderView = new TaskHeaderView(mActivity);
        taskHeaderView.setEditClickListener(editClickListener);
        // The header goes in before setAdapter, which ListView needs on older platform versions.
        // Positions passed to the adapter count comment rows only, not the header.
        listView.addHeaderView(taskHeaderView);
        listView.setAdapter(adapter);
        swipeRefreshLayout.setPtrHandler(ptrDefaultHandler);
        // The scroll listener calls loadMoreCallBack with a footer view, which the callback hides
        // once its request finishes.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        omissionIv.setOnClickListener(clickListener);
        cancelTv.setOnClickListener(clickListener);
        releaseTv.setOnClickListener(clickListener);
    }

    private void update() {
        UserBo.updateUserMask("readtask");
    }

    /**
     * Posts a reply to toUserId with type "user". The server's data text, when present, becomes
     * the toast. On success the editor is cleared and hidden and the first comment page is
     * reloaded.
     */
    private void addReply(String content) {
        TaskBo.addComment(toUserId, "user", taskId, content, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (!TextUtils.isEmpty(data)) {
                        PrintUtil.toastMakeText(data);
                    } else {
                        PrintUtil.toastMakeText("回复评论成功");
                    }
                    contentEt.setText("");
                    commentLayout.setVisibility(View.GONE);
                    SoftUtil.hideKeyboard(mActivity);
                    getComments();
                } else {
                    result.printErrorMsg();
                }
                // Runs on both success and failure, undoing the disabled button and wait dialog
                // set up by the release click, so the user can try again after an error.
                waitDialog.dismiss();
                releaseTv.setEnabled(true);
            }
        });
    }

    /**
     * Posts a top-level comment with no target user and the current toType. When the result
     * carries tips text, that text is toasted and StringUtil.getNumStr of it is handed to the
     * animation dialog.
     */
    private void addComment(String content) {
        TaskBo.addComment(null, toType, taskId, content, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    //显示增加的经验值
                    if (!TextUtils.isEmpty(result.getTipsContent())) {
                        PrintUtil.toastMakeText(result.getTipsContent());
                        animDialog.setGuildEx(StringUtil.getNumStr(result.getTipsContent()));
                        animDialog.show();
                    } else {
                        PrintUtil.toastMakeText("发表评论成功");
                    }

                    contentEt.setText("");
                    commentLayout.setVisibility(View.GONE);
                    SoftUtil.hideKeyboard(mActivity);
                    getComments();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
                releaseTv.setEnabled(true);
            }
        });
    }


    /**
     * Replaces commentList with page 0 rather than appending to it. After posting from a scrolled
     * list, the pages added by load-more are dropped and paging starts again from page 1.
     */
    private void getComments() {
        pageNum = 0;
        TaskBo.getTaskComment(Integer.parseInt(taskId), pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    commentList = result.getListObj(Comment.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * frame is null when called from onStart and is the refresh layout when called from the pull
     * handler. refreshComplete runs after both success and failure, so the indicator always stops
     * once a response arrives.
     */
    public void initData(final PtrFrameLayout frame) {
        TaskBo.getTaskdetail(Integer.parseInt(taskId), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    map = result.getMapStr();
                    taskHeaderView.setData(map);
                    //判断是否收藏
                    String isFavorite = map.get("isFavorite");
                    if ("y".equals(isFavorite)) {
                        isCollect = true;
                        headWindow.setCollectTv("取消收藏");
                    }
                    //判断是谁发悬赏
                    String currentRole = map.get("currentRole");
                    String publisherRelation = map.get("publisherRelation");
                    // An executor sees a guild title, and comments go out as "guild", only when
                    // publisherRelation is "userguild". Any other role counts as the publisher and
                    // gets the release entry in the popup window.
                    if ("executor".equals(currentRole)) {  //被悬赏人
                        if ("userguild".equals(publisherRelation)) {
                            titleTv.setText("公会悬赏");
                            toType = "guild";
                        } else {
                            titleTv.setText("悬赏详情");
                        }
                    } else { //悬赏人
                        titleTv.setText("悬赏详情");
                        headWindow.setReleaseTvVisible();
                    }
                    headWindow.setData(map);
                } else {
                    result.printErrorMsg();
                }
                if (frame != null) {
                    frame.refreshComplete();
                }
            }
        });
    }


    /**
     * Toggles the editor in top-level comment mode. isComment becomes true even when the tap
     * closes the editor.
     */
    private TaskHeaderView.EditClickListener editClickListener = new TaskHeaderView.EditClickListener() {
        @Override
        public void addcomment() {
            isComment = true;
            // Any state other than VISIBLE, including GONE left by cancel or send, opens the
            // editor. A visible editor is switched to INVISIBLE.
            if (commentLayout.getVisibility() != View.VISIBLE) {
                commentLayout.setVisibility(View.VISIBLE);
                contentEt.setHint("评论");
            } else {
                commentLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.omission://省略号
                    // Opens the popup directly below the title bar with no offset.
                    headWindow.showAsDropDown(titleLayout, 0, 0);
                    break;
                case R.id.cancel://取消
                    commentLayout.setVisibility(View.GONE);
                    SoftUtil.hideKeyboard(mActivity);
                    break;
                case R.id.release://发布
                    // Trimmed first, so whitespace-only input counts as empty and nothing is sent.
                    String content = contentEt.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        PrintUtil.toastMakeText("评论内容是空的");
                        return;
                    }
                    // The button stays disabled and the wait dialog stays up until the post
                    // callback re-enables them, which blocks a second send while one is in flight.
                    releaseTv.setEnabled(false);
                    waitDialog.show();
                    if (isComment) {
                        addComment(content);
                    } else {
                        addReply(content);
                    }
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh reloads only the task detail; comments are not fetched again here.
     */
    private PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            initData(frame);
        }
    };

    private TaskDetailHeadWindow.TaskDetailHeaderListener headerListener = new TaskDetailHeadWindow.TaskDetailHeaderListener() {
        @Override
        public void share() {
            // The share link is built from the task id in the detail map, and the image argument
            // is left null.
            shareDialog.setShareData(map.get("taskTitle"), map.get("description"), null, "http://api.sharehost.example/task/share.htm?id=" + map.get("id"));
            shareDialog.show();
        }

        @Override
        public void collect() {
            //收藏
            TaskBo.collect(Integer.parseInt(taskId), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        if (isCollect) {
                            isCollect = false;
                            headWindow.setCollectTv("收藏");
                            PrintUtil.toastMakeText("取消收藏成功");
                        } else {
                            isCollect = true;
                            headWindow.setCollectTv("取消收藏");
                            PrintUtil.toastMakeText("收藏成功");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    };


    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Requests the page in pageNum without resetting it, so it continues from where
            // getComments or the last load-more stopped.
            TaskBo.getTaskComment(Integer.parseInt(taskId), pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<Comment> moreList = result.getListObj(Comment.class);
                        if (moreList != null && moreList.size() > 0) {
                            commentList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            PrintUtil.toastMakeText("没有更多数据");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every response, whether rows arrived, the page
                    // was empty, or the call failed.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Backed by commentList, which getComments replaces, load-more extends and delete shrinks,
     * each followed by notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int finalI, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled through a ViewHolder stored as the view's tag. Click listeners are
            // attached once, in the holder constructor, and are not set again when the row is
            // rebound.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_builetin_detail, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Comment comment = commentList.get(finalI);
            //头像
            if (!TextUtils.isEmpty(comment.getAvatarUrl())) {
                GeekBitmap.display(viewHolder.headIv, comment.getAvatarUrl());
            } else {
                String sex = comment.getSex();
                if ("male".equals(sex)) {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903120");
                } else {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903118");
                }
            }
            // Each rebind updates the position stored here. All three holder listeners read it, so
            // a recycled row acts on the comment it currently shows.
            viewHolder.headIv.setTag(finalI);
            //姓名
            viewHolder.nameTv.setText(comment.getCriticsNickname());
            //性别
            if (comment.isUser()) {
                viewHolder.sexBox.setChecked("male".equals(comment.getSex()));
                viewHolder.sexBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sexBox.setVisibility(View.INVISIBLE);
            }
            //内容
            String toUserId = comment.getToUserId();
            // Rows with a target user render "回复", then "@nickname", then the content as HTML.
            // Nickname and content are HTML-encoded so any markup in them shows as plain text.
            if (!TextUtils.isEmpty(toUserId)) {
                viewHolder.contentTv.setText(Html.fromHtml("<font size=\"3\" color=\"#616066\">回复</font><font size=\"3\" color=\"#ea787d\">@" + TextUtils.htmlEncode(String.valueOf(comment.getNickname())) + "</font><font size=\"3\" color=\"#616066\">" + TextUtils.htmlEncode(String.valueOf(comment.getContent())) + "</font>"));
            } else {
                viewHolder.contentTv.setText(comment.getContent());
            }
            //评论 时间
            if (!TextUtils.isEmpty(comment.getCreateTime())) {
                // createTime is parsed as a long and formatted as year/month/day hour:minute. An
                // empty value clears the text so a recycled row does not keep the old time.
                viewHolder.timeTv.setText(TimeUtil.getDateToString(Long.valueOf(comment.getCreateTime()), "yyyy/MM/dd HH:mm"));
            } else {
                viewHolder.timeTv.setText("");
            }
            //判断是否能删除 删除
            if (UserCache.getUser() != null && UserCache.getUser().getId().equals(comment.getFromUserId())
                    && "user".equals(comment.getFromType())) {
                viewHolder.deleteIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIv.setVisibility(View.INVISIBLE);
            }
            return view;
        }

        // Holds the row's child views and wires their clicks once per inflated row.
        class ViewHolder {
            CircleImageView headIv;
            TextView nameTv, contentTv, timeTv;
            CheckBox sexBox;
            View deleteIv;

            public ViewHolder(View view) {
                this.headIv = (CircleImageView) view.findViewById(R.id.head);
                this.nameTv = (TextView) view.findViewById(R.id.name);
                this.sexBox = (CheckBox) view.findViewById(R.id.sex);
                this.contentTv = (TextView) view.findViewById(R.id.content);
                this.timeTv = (TextView) view.findViewById(R.id.time);
                this.deleteIv = view.findViewById(R.id.delete);

                // User senders open a personal page, and every other sender type opens a guild
                // page, both keyed by fromUserId.
                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (Integer) headIv.getTag();
                        Comment comment = commentList.get(position);
                        if ("user".equals(comment.getFromType())) {
                            HomeUtil.startPersonalIntent(comment.getFromUserId());
                        } else {
                            HomeUtil.startGuildIntent(comment.getFromUserId());
                        }
                    }
                });

                // Tapping a row opens the editor in reply mode aimed at that comment's sender.
                // Tapping your own comment returns early, though toUserId has already been set to
                // your id. Tapping again while the editor is visible hides it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int position = (Integer) headIv.getTag();
                        Comment comment = commentList.get(position);
                        toUserId = comment.getFromUserId();
                        if (toUserId.equals(UserCache.getUser().getId())) {
                            return;
                        }
                        isComment = false;
                        if (commentLayout.getVisibility() != View.VISIBLE) {
                            commentLayout.setVisibility(View.VISIBLE);
                            contentEt.setHint("回复");
                        } else {
                            commentLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int position = (Integer) headIv.getTag();
                        final Comment comment = commentList.get(position);
                        // Deletion is sent by the comment's id. On success the list is changed
                        // locally with no page reload, so paging state and pageNum stay as they
                        // were.
                        TaskBo.deleteEvaluation(comment.getId(), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("删除评论成功");
                                    // This removes the comment tapped, wherever it now sits, then
                                    // redraws.
                                    commentList.remove(comment);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Asks the header view to stop its count timer before the activity is torn down.
        taskHeaderView.stopCountTimer();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
