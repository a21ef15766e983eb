/*
 * Lets the signed-in user build a list of rewards (打赏) for users loaded for one notice board, then
 * pay for them all at once. The board id comes from the "id" intent extra. initData fetches the
 * candidate users, and initUserLayout turns them into tappable rows. Tapping a row stores its
 * index in selectPosition, which the fixed-amount button, the random-amount dialog and addCommend
 * all read. Each added reward becomes a Commend in commendList, and initCommendLayout rebuilds the
 * reward rows and the total from that list and resets the selection. Paying first checks for a pay
 * password, then submits commendList as JSON with the total and password, and clearData empties
 * everything on success.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.set.CreateBuyPasswordActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.CommendRandomDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.dialog.RewardPayDialog;
import com.rallarex.android.zhiyou.entity.BuiletinUser;
import com.rallarex.android.zhiyou.entity.Commend;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏
 */
public class CommendActivity extends BaseActivity {

    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.head_other)
    private CircleImageView otherHeadIv;
    @FindViewById(id = R.id.name_other)
    private TextView otherNameTv;
    @FindViewById(id = R.id.user_layout)
    private LinearLayout userLayout;
    @FindViewById(id = R.id.commend_fixed)
    private View commendFixedTv;
    @FindViewById(id = R.id.commend_random)
    private View commendRandomTv;
    @FindViewById(id = R.id.prompt)
    private View promptTv;
    @FindViewById(id = R.id.commend_detail_title)
    private View commendDetailTitleTv;
    @FindViewById(id = R.id.commend_layout)
    private LinearLayout commendLayout;
    @FindViewById(id = R.id.total)
    private TextView totalTv;
    @FindViewById(id = R.id.pay)
    private View payTv;

    /**
     * Built once in initView, which runs before any row or button can be tapped, so clickListener
     * and payListener always find them non-null.
     */
    private CommendRandomDialog randomDialog;
    private RewardPayDialog rewardPayDialog;
    private NoEnoughDiamondDialog noEnoughDiamondDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Replaced wholesale by the server response. Its indices must match the child order of
     * userLayout, because cancelLastSelectedUser and clearUserSelected look up a row view and its
     * user by the same index.
     */
    private List<BuiletinUser> userList = new ArrayList<>();//打赏列表用户
    /**
     * Pending rewards not yet paid. Each one holds its fee as a string, which initCommendLayout
     * parses as an int to build the total.
     */
    private List<Commend> commendList = new ArrayList<>();
    private String noticeBoardId;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_head_unknown)
            .showImageForEmptyUri(R.mipmap.ic_head_unknown)
            .showImageOnFail(R.mipmap.ic_head_unknown)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Index into userList of the highlighted user, or -1 when none is selected. initCommendLayout
     * and clearData reset it to -1, so a user must be chosen again before each new reward.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commend);

        // Parsed with Integer.parseInt in initData and in the pay callback, so a missing or
        // non-numeric extra throws there rather than here.
        noticeBoardId = getIntent().getStringExtra("id");
        // Shows the current user as the giver. With no avatar URL, one of two bundled drawables is
        // picked by whether sex equals "male".
        if (UserCache.getUser() != null) {
            if (!TextUtils.isEmpty(UserCache.getUser().getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(UserCache.getUser().getAvatarUrl(), headIv, options);
            } else {
                if ("male".equals(UserCache.getUser().getSex())) {
                    GeekBitmap.display(headIv, "drawable://2130903120");
                } else {
                    GeekBitmap.display(headIv, "drawable://2130903118");
                }
            }
            nameTv.setText(UserCache.getUser().getNickName());
        }

        // initView runs before initData so the dialogs and listeners exist before the user rows
        // arrive from the server.
        initView();
        initData();
    }

    private void initData() {
        // On success the user list is replaced and the rows are rebuilt. On failure the error is
        // only printed, and the list stays as it was (empty at start).
        BuiletinBo.getCommendInfo(Integer.parseInt(noticeBoardId), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    userList = result.getListObj(BuiletinUser.class);
                    initUserLayout();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Clears userLayout, then adds one item_user row per user. Each row's listeners capture that
     * row's own user, head view, delete icon and index.
     */
    private void initUserLayout() {
        userLayout.removeAllViews();
        for (int i = 0; i < userList.size(); i++) {
            final BuiletinUser user = userList.get(i);
            View view = mInflater.inflate(R.layout.item_user, null);
            final CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            final View deleteIv = view.findViewById(R.id.delete);
            final String userId = user.getUserId();
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(user.getAvatarUrl(), headIv, options);
            } else {
                if ("male".equals(UserCache.getUser().getSex())) {
                    GeekBitmap.display(headIv, "drawable://2130903068");
                } else {
                    GeekBitmap.display(headIv, "drawable://2130903090");
                }
            }

            nameTv.setText(user.getRealName());
            // A final copy of the loop index, because the anonymous listener can only capture
            // effectively final locals.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an already-checked row does nothing. Otherwise this row gets a red 2
                    // dp border and the delete icon, and the previous selection is cleared.
                    // Example: with selectPosition 0, tapping row 2 clears row 0, sets
                    // selectPosition to 2, and shows user 2 in the receiver header.
                    if (!user.isChecked()) {
                        user.setChecked(true);
                        deleteIv.setVisibility(View.VISIBLE);
                        headIv.setBorderColor(Color.parseColor("#ff584d"));
                        headIv.setBorderWidth(Window.toPx(2.0F));

                        // Must run before selectPosition is overwritten, because
                        // cancelLastSelectedUser finds the old row through that index.
                        if (selectPosition >= 0) {
                            cancelLastSelectedUser();
                        }
                        selectPosition = finalI;
                        initCheckedUserInfo();
                    }
                }
            });

            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears this row's highlight and drops its pending reward. If deleteCommend
                    // removed one, it has already rebuilt the list, which resets the selection and
                    // header; only when nothing was removed is the selection reset here.
                    deleteIv.setVisibility(View.INVISIBLE);
                    headIv.setBorderWidth(0);
                    user.setChecked(false);

                    if (!deleteCommend(userId)) {
                        selectPosition = -1;
                        initCheckedUserInfo();
                    }
                }
            });

            userLayout.addView(view);
        }
    }

    /**
     * 显示当前选中的打赏对象
     */
    private void initCheckedUserInfo() {
        // Fills the receiver header from userList at selectPosition. When the position is -1, it
        // shows the unknown-head image and an empty name instead.
        if (selectPosition >= 0) {
            BuiletinUser user = userList.get(selectPosition);
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(user.getAvatarUrl(), otherHeadIv, options);
            } else if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                ImageLoader.getInstance().displayImage(user.getAvatarUrl(), headIv, options);
            } else {
                if ("male".equals(UserCache.getUser().getSex())) {
                    GeekBitmap.display(otherHeadIv, "drawable://2130903068");
                } else {
                    GeekBitmap.display(otherHeadIv, "drawable://2130903090");
                }
            }
            otherNameTv.setText(user.getRealName());
        } else {
            otherHeadIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_head_unknown));
            otherNameTv.setText("");
        }

    }

    /**
     * 取消之前选中的用户
     */
    private void cancelLastSelectedUser() {
        // Only unhighlights the old row's view and clears its checked flag. The caller is expected
        // to overwrite selectPosition right afterwards.
        if (selectPosition >= 0) {
            View view = userLayout.getChildAt(selectPosition);
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
            View deleteIv = view.findViewById(R.id.delete);
            deleteIv.setVisibility(View.INVISIBLE);
            headIv.setBorderWidth(0);

            BuiletinUser user = userList.get(selectPosition);
            user.setChecked(false);
        }
    }

    /**
     * Creates the dialogs once and wires them up. The random dialog reports its chosen fee through
     * commendListener to addCommend, and the pay dialog reports through payListener.
     */
    private void initView() {
        randomDialog = new CommendRandomDialog(mActivity);
        randomDialog.setCommendListener(commendListener);
        rewardPayDialog = new RewardPayDialog(mActivity);
        rewardPayDialog.setPayListener(payListener);
        noEnoughDiamondDialog = new NoEnoughDiamondDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);

        commendFixedTv.setOnClickListener(clickListener);
        commendRandomTv.setOnClickListener(clickListener);
        payTv.setOnClickListener(clickListener);
    }

    /**
     * Receives the fee string picked in the random dialog and adds it as a reward for the selected
     * user, exactly as the fixed button does with "10".
     */
    private CommendRandomDialog.CommendListener commendListener = new CommendRandomDialog.CommendListener() {
        @Override
        public void commend(String fee) {
            addCommend(fee);
        }
    };

    /**
     * 为选中的用户添加一条打赏
     */
    private void addCommend(String fee) {
        // Giver details come from UserCache, receiver details from the selected user, and the
        // message from the input box, trimmed. Example: user 1 selected and the fixed button
        // pressed gives a Commend for that user's id with fee "10". With no selection nothing is
        // added, but the input is still cleared and the list rebuilt.
        if (selectPosition >= 0) {
            BuiletinUser user = userList.get(selectPosition);
            Commend commend = new Commend();
            commend.setGratuityId(user.getUserId());
            commend.setAvatarUrl(UserCache.getUser().getAvatarUrl());
            commend.setNickname(UserCache.getUser().getNickName());
            commend.setGratuityAvatarUrl(user.getAvatarUrl());
            commend.setGratuityNickname(user.getRealName());
            commend.setGratuityFee(fee);
            commend.setMessage(contentEt.getText().toString().trim());
            commendList.add(commend);
        }
        // The message box is emptied after each add so the next reward starts blank.
        // initCommendLayout also clears the selection.
        contentEt.setText("");
        initCommendLayout();
    }

    /**
     * 删除给该用户的打赏，没有则返回false
     */
    private boolean deleteCommend(String userId) {
        // Linear search by receiver id. It removes only the first match, rebuilds the list and
        // returns at once, so the loop never continues over the shrunken list.
        int count = commendList.size();
        for (int i = 0; i < count; i++) {
            Commend commend = commendList.get(i);
            if (commend.getGratuityId().equals(userId)) {
                commendList.remove(commend);
                initCommendLayout();
                return true;
            }
        }
        return false;
    }

    private void initCommendLayout() {
        // Rebuilds every reward row from scratch, adding each fee to total. A non-numeric fee
        // makes Integer.parseInt throw. Example: fees "10" and "25" give "合计  35".
        commendLayout.removeAllViews();
        int count = commendList.size();
        int total = 0;

        for (int i = 0; i < count; i++) {
            final Commend commend = commendList.get(i);
            View view = mInflater.inflate(R.layout.item_commend, null);
            final CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
            final TextView nameTv = (TextView) view.findViewById(R.id.name);
            final CircleImageView otherIv = (CircleImageView) view.findViewById(R.id.head_other);
            final TextView otherNameTv = (TextView) view.findViewById(R.id.name_other);
            final TextView feeTv = (TextView) view.findViewById(R.id.fee);
            final TextView contentTv = (TextView) view.findViewById(R.id.content);

            ImageLoader.getInstance().displayImage(commend.getAvatarUrl(), headIv, options);
            ImageLoader.getInstance().displayImage(commend.getGratuityAvatarUrl(), otherIv, options);
            nameTv.setText(commend.getNickname());
            otherNameTv.setText(commend.getGratuityNickname());
            String fee = commend.getGratuityFee();
            feeTv.setText(fee);
            contentTv.setText(commend.getMessage());
            commendLayout.addView(view);
            total += Integer.parseInt(fee);
        }
        // Every rebuild drops the current selection and all row highlights, including after
        // deleteCommend.
        selectPosition = -1;
        clearUserSelected();

        // With at least one reward, the prompt is hidden and the title, total and pay button are
        // shown. With none, the reverse applies; the pay button goes INVISIBLE so it keeps its
        // space in the layout.
        if (count >= 1) {
            promptTv.setVisibility(View.GONE);
            commendDetailTitleTv.setVisibility(View.VISIBLE);
            totalTv.setText("合计  " + total);
            totalTv.setVisibility(View.VISIBLE);
            payTv.setVisibility(View.VISIBLE);
        } else {
            promptTv.setVisibility(View.VISIBLE);
            commendDetailTitleTv.setVisibility(View.GONE);
            totalTv.setVisibility(View.GONE);
            payTv.setVisibility(View.INVISIBLE);
        }
        initCheckedUserInfo();
    }

    /**
     * Leaves the screen in the same empty state as initCommendLayout would with an empty list. It
     * is called after a successful payment.
     */
    private void clearData() {
        commendList.clear();
        promptTv.setVisibility(View.VISIBLE);
        commendDetailTitleTv.setVisibility(View.GONE);
        totalTv.setVisibility(View.GONE);
        payTv.setVisibility(View.INVISIBLE);
        commendLayout.removeAllViews();
        clearUserSelected();
        selectPosition = -1;
        initCheckedUserInfo();
    }

    /**
     * Uses one index for both the userLayout child and the userList entry, so the two must have
     * the same length and order.
     */
    private void clearUserSelected() {
        for (int i = 0; i < userLayout.getChildCount(); i++) {
            View view = userLayout.getChildAt(i);
            CircleImageView headIv = (CircleImageView) view.findViewById(R.id.head);
            View deleteIv = view.findViewById(R.id.delete);
            deleteIv.setVisibility(View.INVISIBLE);
            headIv.setBorderWidth(0);

            BuiletinUser user = userList.get(i);
            user.setChecked(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both reward buttons require a selected user and otherwise only show a toast. The
            // fixed button always adds a fee of "10".
            switch (v.getId()) {
                case R.id.commend_fixed:
                    if (selectPosition < 0) {
                        PrintUtil.toastMakeText("请先选择打赏对象");
                    } else {
                        addCommend("10");
                    }
                    break;
                case R.id.commend_random:
                    if (selectPosition < 0) {
                        PrintUtil.toastMakeText("请先选择打赏对象");
                    } else {
                        randomDialog.show();
                    }
                    break;
                case R.id.pay:
                    // A data value of "0" opens the pay dialog with the current commendList. Any
                    // other value, including null, shows the confirm dialog in its no-password
                    // mode. result.isSuccess is not checked in this callback.
                    UserBo.checkPayPassword(new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            String data = result.getData();
                            if ("0".equals(data)) {//已设置
                                rewardPayDialog.setCommendList(commendList);
                                rewardPayDialog.show();
                            } else {
                                confirmDialog.setNoPayPassword();
                                confirmDialog.show();
                            }
                        }
                    });
                    break;
            }
        }
    };

    private RewardPayDialog.PayListener payListener = new RewardPayDialog.PayListener() {
        @Override
        public void confirm(int total, String password) {
            // Sends the board id, commendList serialized to JSON, the total and the password. On
            // success, any tips text is shown in an AnimDialog with the number taken from it by
            // StringUtil.getNumStr and as a toast, then the screen is cleared. Return code "40014"
            // opens CreateBuyPasswordActivity, "40011" shows the not-enough-diamond dialog, and
            // any other failure only prints the error.
            BuiletinBo.commend(Integer.parseInt(noticeBoardId), JSONUtil.toString(commendList), total, password, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        if (!TextUtils.isEmpty(result.getTipsContent())) {
                            AnimDialog animDialog = new AnimDialog(mActivity);
                            animDialog.setGuildEx(StringUtil.getNumStr(result.getTipsContent()));
                            animDialog.show();

                            PrintUtil.toastMakeText(result.getTipsContent());
                        }
                        PrintUtil.toastMakeText("打赏成功");
                        clearData();
                    } else if ("40014".equals(result.getRetCode())) {
                        startActivity(new Intent(mActivity, CreateBuyPasswordActivity.class));
                    } else if ("40011".equals(result.getRetCode())) {
                        noEnoughDiamondDialog.show();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    };
}
