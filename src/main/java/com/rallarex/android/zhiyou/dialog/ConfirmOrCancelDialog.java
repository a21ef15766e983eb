/*
 * A centered confirm dialog whose confirm action depends on a type string set before it is shown.
 * setTitleAndContent accepts any title, content and type, while the four preset setters each store
 * one type constant and fill fixed text. On confirm, the stored type decides whether another
 * screen opens first: password setup for the private no-password type, or gold purchase for
 * NO_ENOUGH_GOLD. The listener then receives that same type, and the dialog closes. If no setter
 * ran, type is null, so confirm only calls the listener and dismisses.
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

public class ConfirmOrCancelDialog extends GeekDialog {

    /**
     * These type values are public so callers can compare them with the string passed to
     * ConfirmClickListener.click.
     */
    public static final String CONFIRM_ORDER = "CONFIRM_ORDER";
    public static final String TASK_GIVE_UP = "TASK_GIVE_UP";
    public static final String NO_ENOUGH_GOLD = "NO_ENOUGH_GOLD";
    /**
     * Only setNoPayPassword can store this value, since the constant is private.
     */
    private static final String NO_BUINESS_PASSWORD = "NO_BUINESS_PASSWORD";

    @FindViewById(id = R.id.close)
    private ImageView colseIv;

    @FindViewById(id = R.id.title)
    private TextView titleTv;

    @FindViewById(id = R.id.content)
    private TextView contentTv;

    @FindViewById(id = R.id.confirm)
    private Button confirmBtn;

    private ConfirmClickListener listener;
    private String type;

    public ConfirmOrCancelDialog(final GeekActivity activity) {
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
                // The two checks are separate ifs, but type holds a single value, so at most one
                // screen starts; it starts before the listener runs and before dismiss.
                if (NO_BUINESS_PASSWORD.equals(type)) {
                    Intent intent = new Intent(mActivity, CreateBuyPasswordActivity.class);
                    activity.startActivity(intent);
                }
                if (NO_ENOUGH_GOLD.equals(type)) {
                    Intent intent = new Intent(mActivity, BuyGoldActivity.class);
                    activity.startActivity(intent);
                }
                // With no listener set, confirm only navigates for the two navigating types and
                // then closes.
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

    /**
     * @param type  TASK_GIVE_UP  NO_ENOUGH_GOLD  CONFIRM_ORDER
     */
    public void setTitleAndContent(String title, String content, String type) {
        // A null or empty title hides the title view rather than clearing it; an empty content
        // leaves the content view's current text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        this.type = type;
    }

    public void setNoPayPassword() {
        this.type = NO_BUINESS_PASSWORD;
        titleTv.setText("您还没有设置交易密码，是否去设置");
        contentTv.setText("");
        confirmBtn.setText("前去设置");
    }

    public void setConfirmOrder() {
        this.type = CONFIRM_ORDER;
        titleTv.setText("确认收货吗？");
        contentTv.setText("");
    }

    public void setNoGold() {
        this.type = NO_ENOUGH_GOLD;
        titleTv.setText("您的金币不足，是否前往购买");
        contentTv.setText("");
        confirmBtn.setText("前往");
    }

    public void setGiveupTask() {
        this.type = TASK_GIVE_UP;
        titleTv.setText("是否放弃悬赏");
        contentTv.setText("");
        confirmBtn.setText("确认");
    }

    public interface ConfirmClickListener {
        void click(String type);
    }
}
