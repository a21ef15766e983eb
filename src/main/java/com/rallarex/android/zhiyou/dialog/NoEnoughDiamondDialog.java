/*
 * Centred prompt shown when a balance is short. By default the recharge button opens
 * RechargeActivity and closes the dialog, and the close icon only closes it; both go through one
 * shared clickListener that switches on the view id. setNoEnoughGold turns the same dialog into a
 * gold prompt by replacing the texts and the recharge button's listener.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.shop.BuyGoldActivity;
import com.rallarex.android.zhiyou.control.user.center.RechargeActivity;

public class NoEnoughDiamondDialog extends GeekDialog {

    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.recharge)
    private TextView rechargeTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.close)
    private View closeIv;

    private GeekActivity activity;

    public NoEnoughDiamondDialog(GeekActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_noenough_diamond,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        // clickListener is a field initializer, so it is already set here even though it is
        // declared further down.
        closeIv.setOnClickListener(clickListener);
        rechargeTv.setOnClickListener(clickListener);
    }

    /**
     * The new listener replaces clickListener on the recharge button only. From then on that
     * button opens BuyGoldActivity and leaves the dialog open, while close still dismisses; the
     * change lasts for the life of this instance.
     */
    public void setNoEnoughGold() {
        titleTv.setText("金币不足");
        contentTv.setText("您的金币不足，请前往商城购买");
        rechargeTv.setText("前往兑换");
        rechargeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,
                        BuyGoldActivity.class));
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.recharge:
                    activity.startActivity(new Intent(activity,
                            RechargeActivity.class));
                    dismiss();
                    break;
            }
        }
    };
}
