/*
 * Checks the diamond and gold screens of the centre against the server's user record and its
 * UserApi module. It covers balances and record rows, the recharge form's checks in order, and an
 * exchange of diamonds for gold that needs the trade password. WeChat is reported missing and
 * Alipay cancels unless run inside Alipay.paid. Even then the credit appears only after the test
 * calls api.paid for the order and back restarts the diamonds screen.
 */
package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.Alipay;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.shop.BuyGoldActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import replacement.State;
import replacement.UserApi;

/** Diamonds and gold: balances, records, recharge, exchange with the trade password. */
public class MoneyTest extends CentreTest {

    @Test
    public void anUnpaidRechargeChangesNothingAndAPaidOneIsCreditedWithItsRecord() {
        MyDiamondActivity diamonds = open(centre(LEI, LEI_PW), R.id.diamond_layout, MyDiamondActivity.class);
        ListView records = diamonds.findViewById(R.id.listview);
        // Balance and records both load asynchronously, so they are awaited together.
        waitUntil(() -> text(diamonds, R.id.gold).equals("500") && rows(records) == 2);
        assertEquals("兑换金币1900个", row(records, 0, R.id.title));
        assertEquals("-190", row(records, 0, R.id.experience));
        assertEquals("+690", row(records, 1, R.id.experience));

        RechargeActivity recharge = open(diamonds, R.id.recharge, RechargeActivity.class);
        RadioGroup options = recharge.findViewById(R.id.option);
        // The checks come in order: amount, then payment method, then the 5000 limit, here broken
        // by 6000 typed for option 3.
        assertEquals("还没有选择要充值的金额", toastAfter(() -> click(recharge, R.id.recharge)));
        options.getChildAt(3).performClick();
        type(recharge, R.id.diamond_et, "6000");
        assertEquals("还没有选择充值方式", toastAfter(() -> click(recharge, R.id.recharge)));
        click(recharge, R.id.wechat_layout);
        assertEquals("您所输入金额已超出限制，充值最大限制为5000职钻。", toastAfter(() -> click(recharge, R.id.recharge)));
        options.getChildAt(1).performClick();
        // Option 1 is 50 diamonds, priced at 50 yuan.
        assertEquals("本次充值所需人民币50元", text(recharge, R.id.diamond_notice));
        assertEquals("微信客户端未安装，请安装后进行充值", toastAfter(() -> click(recharge, R.id.recharge)));
        click(recharge, R.id.alipay_layout);
        assertEquals("支付取消", toastAfter(() -> click(recharge, R.id.recharge)));
        // A cancelled payment keeps the recharge screen open.
        assertFalse(recharge.isFinishing());

        Alipay.paid(() -> {
            click(recharge, R.id.recharge);
            waitUntil(recharge::isFinishing);
        });
        UserApi api = server.module(UserApi.class);
        // orders for WeChat, the cancelled payment and the paid one; the payment notice comes for the last
        assertEquals(3, api.recharges.size());
        // get(2) takes the third order in the map's key order, the paid one, and api.paid sends
        // its payment notice.
        api.paid(new ArrayList<>(api.recharges.keySet()).get(2));
        back(diamonds);
        // 500 plus 50 gives 550, with the recharge as a third, newest record.
        waitUntil(() -> text(diamonds, R.id.gold).equals("550") && rows(records) == 3);
        assertEquals("充值", row(records, 0, R.id.title));
        assertEquals("+50", row(records, 0, R.id.experience));
    }

    @Test
    public void exchangeDiamondsForGoldWithTheTradePassword() {
        UserCenterActivity centre = centre(LEI, LEI_PW);
        State.User lei = user(LEI);
        long before = lei.gold;
        // The centre shows the server's gold balance before the gold screen is opened.
        waitUntil(() -> text(centre, R.id.gold).equals(String.valueOf(before)));
        MyGoldActivity gold = open(centre, R.id.gold_layout, MyGoldActivity.class);
        ListView records = gold.findViewById(R.id.listview);
        waitUntil(() -> column(records, R.id.title).contains("职钻兑换"));
        assertEquals(String.valueOf(before), text(gold, R.id.gold));
        // The exchange record is found by title, not by position.
        assertEquals("+1900", row(records, column(records, R.id.title).indexOf("职钻兑换"), R.id.experience));

        BuyGoldActivity buy = open(gold, R.id.buy, BuyGoldActivity.class);
        click(buy, R.id.choose);
        tap(R.id.minus);
        tap(R.id.add);
        Dialog stepper = tap(R.id.add);
        // After minus and two adds the stepper shows 3, which costs 3 diamonds for 30 gold.
        assertEquals("3", ((TextView) stepper.findViewById(R.id.price)).getText().toString());
        tap(R.id.exchange);
        // The password dialog replaces the stepper as the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != stepper);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.password)).setText("111111");
        assertEquals("交易密码错误", toastAfter(() -> tap(R.id.submit)));
        ((TextView) password.findViewById(R.id.password)).setText("123456");
        assertEquals("兑换成功", toastAfter(() -> tap(R.id.submit)));
        // 500 minus 3 leaves 497 diamonds, and gold rises by 30.
        assertEquals(497, lei.diamonds);
        assertEquals(before + 30, lei.gold);
        // the animation shows the gold bought, not the diamonds spent
        ViewGroup anim = ((AnimDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.anim_layout);
        assertEquals("+30 ", ((TextView) anim.getChildAt(0)).getText().toString());

        click(buy, R.id.gold_detail_back);
        // Robolectric does not deliver results by itself, so the buy screen's result is handed to
        // the gold screen, which updates its balance.
        shadowOf(gold).receiveResult(buy.getIntent(), shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        assertEquals(String.valueOf(before + 30), text(gold, R.id.gold));
    }
}
