/*
 * Lets the user trade diamonds for gold through a chain of dialogs and hands the outcome back to
 * the calling screen. Tapping the choose area opens the amount dialog. Its confirm callback checks
 * with the server that a pay password exists, then stores the amount and opens the password
 * dialog. That dialog's submit button shares this activity's click listener and runs the exchange.
 * A successful exchange sets isExchange and gold, which finishCurr turns into a RESULT_OK intent
 * when the back view or back key closes the screen.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.GoldExchangeDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;

public class BuyGoldActivity extends BaseActivity {

    @FindViewById(id = R.id.gold_detail_back)
    private View backIv;

    @FindViewById(id = R.id.gold_detail_car)
    private View carIv;

    @FindViewById(id = R.id.choose)
    private View chooseLayuout;

    /**
     * Diamond amount chosen in the exchange dialog. It stays 0 until a password check passes, and
     * exchange() sends whatever value the latest passing check stored.
     */
    private int exchangeAmount = 0;
    private GoldExchangeDialog goldExchangeDialog;
    private NoEnoughDiamondDialog noEnoughDiamondDialog;
    private CheckPayDialog checkPayDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Set only after a successful exchange. finishCurr reads it to decide whether to return a
     * result, so leaving without exchanging returns no data.
     */
    private boolean isExchange = false;
    /**
     * Raw data string from the successful exchange response, passed back under the GOLD extra.
     */
    private String gold;
    private AnimDialog animDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_buy);
        animDialog = new AnimDialog(mActivity);
        goldExchangeDialog = new GoldExchangeDialog(mActivity);
        goldExchangeDialog.setConfirmListener(exchangeListener);
        checkPayDialog = new CheckPayDialog(mActivity);
        // The password dialog's submit view is routed into clickListener, which handles it under
        // the R.id.submit case.
        checkPayDialog.setSubmitOnClickListener(clickListener);
        noEnoughDiamondDialog = new NoEnoughDiamondDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);
        backIv.setOnClickListener(clickListener);
        carIv.setOnClickListener(clickListener);
        chooseLayuout.setOnClickListener(clickListener);
    }

    private GoldExchangeDialog.ExchangeListener exchangeListener = new GoldExchangeDialog.ExchangeListener() {
        @Override
        public void exchangeAmount(final int amount) {
            // Only a success result whose data is "0" lets the flow continue. Any other data shows
            // the confirm dialog in its no-pay-password mode instead of the password dialog.
            UserBo.checkPayPassword(new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if ("0".equals(data)) {
                            // The amount is saved before the dialogs swap so that the later
                            // submit, handled in a different callback, can read it.
                            exchangeAmount = amount;
                            goldExchangeDialog.dismiss();
                            checkPayDialog.show();
                        } else {
                            confirmDialog.setNoPayPassword();
                            confirmDialog.show();
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gold_detail_back:
                    finishCurr();
                    break;
                case R.id.gold_detail_car:
                    Intent intent = new Intent(mActivity, ShopCarActivity.class);
                    startActivity(intent);
                    break;
                case R.id.choose:// 选择兑换金币的数量
                    goldExchangeDialog.show();
                    break;
                case R.id.submit:// 支付密码输入对话框 提交密码
                    exchange();
                    break;
            }
        }
    };


    private void exchange() {
        // Sends the stored diamond amount with the password typed into checkPayDialog. On failure
        // the return code picks the reaction: 40014 shows the no-pay-password prompt, 40011 shows
        // the not-enough-diamond dialog, and anything else prints the error while the password
        // dialog stays open.
        UserBo.exchangeGold(exchangeAmount, checkPayDialog.getPassword(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("兑换成功");
                    isExchange = true;
                    gold = result.getData();
                    checkPayDialog.dismiss();
                    // The animation shows the gold bought (10 gold a diamond, as GoldExchangeDialog
                    // counts), while gold keeps the server's returned data.
                    animDialog.setGold(String.valueOf(exchangeAmount * 10));
                } else {
                    if ("40014".equals(result.getRetCode())) {
                        confirmDialog.setNoPayPassword();
                        confirmDialog.show();
                    } else if ("40011".equals(result.getRetCode())) {
                        noEnoughDiamondDialog.show();// 钻石不足
                    } else {
                        result.printErrorMsg();
                    }
                }
            }
        });
    }

    /**
     * Attaches the GOLD extra with RESULT_OK only after an exchange. Otherwise the activity
     * finishes without setting a result.
     */
    private void finishCurr() {
        // 若已经兑换
        if (isExchange) {
            Intent data = new Intent();
            data.putExtra("GOLD", gold);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through finishCurr so the exchange result is
        // delivered. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCurr();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
