/*
 * Shows a centered confirm dialog whose confirm action depends on a type string stored in a field.
 * The preset methods fill the title, message and button text and set the type; setTitleAndContent
 * does the same from caller values. On confirm, two of the types start an activity (trade password
 * setup or gold purchase). After that, any registered listener receives the type, and then the
 * dialog closes.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.shop.BuyGoldActivity;
import com.rallarex.android.zhiyou.control.user.center.set.CreateBuyPasswordActivity;

/**
 * 确认弹框
 */
public class ConfirmDialog extends GeekDialog {

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.confirm)
    private Button confirmBtn;
    @FindViewById(id = R.id.close)
    private ImageView colseIv;
    private ConfirmClickListener listener;

    private String type;
    /**
     * Private, so only setNoPayPassword selects this type. The other types are public so callers
     * can compare against them in ConfirmClickListener.click.
     */
    private static final String NO_BUINESS_PASSWORD = "NO_BUINESS_PASSWORD";
    public static final String NO_ENOUGH_GOLD = "NO_ENOUGH_GOLD";
    public static final String CONFIRM_ORDER = "CONFIRM_ORDER";
    public static final String TASK_GIVE_UP = "TASK_GIVE_UP";

    public ConfirmDialog(final GeekActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_confirm, -2, -2);
        setGravity(Gravity.CENTER);

        colseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are separate ifs, not else-if, but type holds one value, so at most one
                // activity starts. Starting it does not skip the listener or the dismiss.
                if (NO_BUINESS_PASSWORD.equals(type)) {
                    Intent intent = new Intent(mActivity, CreateBuyPasswordActivity.class);
                    activity.startActivity(intent);
                }
                if (NO_ENOUGH_GOLD.equals(type)) {
                    Intent intent = new Intent(mActivity, BuyGoldActivity.class);
                    activity.startActivity(intent);
                }
                if (listener != null) {
                    listener.click(type);
                }
                dismiss();
            }
        });
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    public void setTitleAndContent(String title, String content, String confirmText, String type) {
        // An empty or null title hides the title view, and nothing in this class shows it again.
        // Empty content or button text keeps whatever the view already shows.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }

        // The type is stored even when it is null or matches none of the constants; in that case
        // confirm only notifies the listener and dismisses.
        this.type = type;
    }

    public void setNoPayPassword() {
        type = NO_BUINESS_PASSWORD;
        titleTv.setText("您还没有设置交易密码，是否去设置");
        contentTv.setText("");
        confirmBtn.setText("前去设置");
    }

    public void setConfirmOrder() {
        type = CONFIRM_ORDER;
        // Unlike the other presets, this one leaves the button text as it was.
        titleTv.setText("确认收货吗？");
        contentTv.setText("");
    }

    public void setNoGold() {
        type = NO_ENOUGH_GOLD;
        titleTv.setText("您的金币不足，是否前往购买");
        contentTv.setText("");
        confirmBtn.setText("前往");
    }

    public void setGiveupTask() {
        type = TASK_GIVE_UP;
        titleTv.setText("是否放弃悬赏");
        contentTv.setText("");
        confirmBtn.setText("确认");
    }

    public interface ConfirmClickListener {
        public void click(String type);
    }

}
