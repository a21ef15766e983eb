/*
 * A bottom sheet for choosing how much gold to exchange. It keeps a gold amount and a price only
 * as integer text in two text views, with no fields behind them. Add and minus move the amount by
 * 10 and the price by 1 together. Exchange passes the current price to ExchangeListener. One
 * shared click listener routes all four views by id.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class GoldExchangeDialog extends GeekDialog {

    @FindViewById(id = R.id.minus)
    private View minusTv;

    @FindViewById(id = R.id.number)
    private TextView numberTv;

    @FindViewById(id = R.id.add)
    private View addTv;

    @FindViewById(id = R.id.price)
    private TextView priceTv;

    @FindViewById(id = R.id.exchange)
    private View exchangeTv;

    @FindViewById(id = R.id.close)
    private View closeIv;

    private ExchangeListener exchangeListener;

    /**
     * Dispatches on view id; only the four views registered in initView reach it, and any other id
     * falls through with no action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.add:
                    addNumber(true);
                    break;
                case R.id.minus:
                    addNumber(false);
                    break;
                case R.id.exchange:
                    exchange();
                    break;
            }
        }
    };


    public GoldExchangeDialog(GeekActivity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_gold_exchange, -1, -2);
        setGravity(Gravity.BOTTOM);
        closeIv.setOnClickListener(clickListener);
        minusTv.setOnClickListener(clickListener);
        exchangeTv.setOnClickListener(clickListener);
        addTv.setOnClickListener(clickListener);
    }

    /**
     * Both text views must hold integer text, since they are the only store of the values.
     * Example: amount 30 and price 3 become 40 and 4 on add, and return to 30 and 3 on minus.
     */
    private void addNumber(boolean isAdd) {
        String numberStr = numberTv.getText().toString();
        String diamondStr = priceTv.getText().toString();

        if (!TextUtils.isEmpty(numberStr)) {
            int number = Integer.parseInt(numberStr);
            int diamond = Integer.parseInt(diamondStr);

            if (isAdd) {
                number = number + 10;
                numberTv.setText(number + "");
                diamond++;
                priceTv.setText(diamond + "");
            } else {
                // Minus stops at the step size: at 10 or below nothing changes, so this path never
                // takes the amount under 10.
                if (number > 10) {
                    number = number - 10;
                    numberTv.setText(number + "");
                    diamond--;
                    priceTv.setText(diamond + "");
                }
            }
        }
    }

    private void exchange() {
        if (exchangeListener != null) {
            // The listener receives the price text, not the gold amount, and the dialog does not
            // dismiss itself here.
            String diamondStr = priceTv.getText().toString();
            exchangeListener.exchangeAmount(Integer.parseInt(diamondStr));
        }
    }

    public void setConfirmListener(ExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    public interface ExchangeListener {
        void exchangeAmount(int number);
    }
}
