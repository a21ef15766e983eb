/*
 * Shows one order, fetched by the "ID" intent extra, and lets the user act on it according to its
 * orderState. orderDetail loads the order into the order field, fills the address, time, fee and
 * goods views, then picks the state text, the button labels and the countdown. The two buttons are
 * told apart by their current label text, so every label set in orderDetail or orderUpdate must
 * match a string tested in onClickListener. Confirming receipt, cancelling, deleting, paying and
 * returning from child screens with RESULT_OK each either patch the views in place or reload
 * through orderDetail.
 */
package com.rallarex.android.zhiyou.control.user.center.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.control.user.center.message.ChatActivity;
import com.rallarex.android.zhiyou.dialog.CancelOrderDialog;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Good;
import com.rallarex.android.zhiyou.entity.Order;
import com.rallarex.android.zhiyou.util.TaskCountDownTimer;

import java.util.List;

/**
 * 订单详情：根据 orderState 的值显示状态文字和按钮。
 *
 * orderState：unpaid：等待买家付款，waitdispatch：待发货，receiptgoods：待收货，returngoods：待退货，
 * applyreturn：已申请退货，toevaluate：待评价，finishreturn：退货成功，finish：已完成，其他：已取消
 *
 * 按钮：
 * unpaid ：取消订单、付款
 * waitdispatch ：隐藏所有按钮
 * receiptgoods ：查看物流、确认收货
 * toevaluate ：申请退货或删除订单、评价
 */
public class OrderDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.button_layout)
    private LinearLayout buttonLayout;

    // 待付款、待发货、待收货、待评价
    @FindViewById(id = R.id.state)
    private TextView stateTv;

    /**
     * Secondary status line beside the countdown; orderDetail makes it visible only for unpaid and
     * receiptgoods orders.
     */
    @FindViewById(id = R.id.state_textview)
    private TextView stateTextTv;

    @FindViewById(id = R.id.name)
    private TextView nameTv;

    @FindViewById(id = R.id.phone)
    private TextView phoneTv;

    @FindViewById(id = R.id.address)
    private TextView addressTv;

    /**
     * Tapping it opens ChatActivity with userId "jobgame" and TYPE "SERVICE"; orderDetail shows it
     * only for toevaluate and the return, finished and cancelled states.
     */
    @FindViewById(id = R.id.servise_layout)
    private RelativeLayout serviseLayout;

    // 创建时间
    @FindViewById(id = R.id.createTime)
    private TextView timeTv;

    // 倒计时的布局
    @FindViewById(id = R.id.time_layout)
    private LinearLayout timeLayout;

    /**
     * TaskCountDownTimer is given this view to write the remaining time into.
     */
    @FindViewById(id = R.id.time)
    private TextView countDownTimeTv;

    /**
     * Pay and ship times are shown only while the order is in receiptgoods; hide() clears them
     * again after receipt is confirmed.
     */
    @FindViewById(id = R.id.payTime)
    private TextView payTimeTv;

    @FindViewById(id = R.id.shipTime)
    private TextView shipTimeTv;

    /**
     * The same creation time as timeTv, formatted the same way but without the label prefix.
     */
    @FindViewById(id = R.id.date)
    private TextView dateTv;

    // 邮费、商品总金额
    @FindViewById(id = R.id.freight)
    private TextView freightTv;

    @FindViewById(id = R.id.totalFee)
    private TextView totalFeeTv;

    // 商品列表
    @FindViewById(id = R.id.good_layout)
    private LinearLayout goodLayout;

    // 倒计时前的说明文字
    @FindViewById(id = R.id.prefix)
    private TextView prefixTv;

    @FindViewById(id = R.id.orderId)
    private TextView orderIdTv;

    /**
     * Its label is both display text and the key onClickListener uses to choose cancel, delete,
     * logistics or return.
     */
    @FindViewById(id = R.id.button1)
    private Button button1;

    /**
     * Its label selects confirm receipt, pay, or the default branch, which opens the comment
     * screen.
     */
    @FindViewById(id = R.id.button2)
    private Button button2;

    private ConfirmDialog confirmDialog;

    private WaitDialog waitDialog;

    private CheckPayDialog checkPayDialog;

    /**
     * Created only for unpaid and receiptgoods orders and left null otherwise, which is why both
     * cancel sites check for null.
     */
    private TaskCountDownTimer taskCountDownTimer;

    private CancelOrderDialog cancelOrderDialog;

    // 退货原因
    @FindViewById(id = R.id.cause_layout)
    private View causeLayout;

    @FindViewById(id = R.id.cause)
    private TextView causeTv;


    /**
     * Null until the first successful orderDetail response; the comment branch, orderPay and the
     * confirm-receipt success path all read it.
     */
    private Order order;

    /**
     * Request code for AddCommentActivity; onActivityResult does not compare request codes, so
     * this and the return screen's code 2 trigger the same refresh.
     */
    private static final int TO_ORDER_COMMENT = 51;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button2:
                    // The comparisons use the Chinese label strings verbatim, so any label change
                    // in orderDetail or orderUpdate has to be mirrored here.
                    if ("确认收货".equals(button2.getText().toString())) {
                        confirmDialog.setConfirmOrder();
                        confirmDialog.show();
                    } else if ("付款".equals(button2.getText().toString())) {
                        checkPayDialog.show();
                    } else {
                        // 去评论
                        List<Good> goodList = JSONUtil.getListObj(order.getOrderGoodsList(), Good.class);
                        startActivityForResult(new Intent(mActivity, AddCommentActivity.class)
                                .putExtra("LIST", JSONUtil.toString(goodList)), TO_ORDER_COMMENT);
                    }
                    break;
                case R.id.button1:
                    if ("取消订单".equals(button1.getText().toString())) {
                        cancelOrderDialog.show();
                    } else if ("删除订单".equals(button1.getText().toString())) {
                        // 删除订单
                        orderDelete();
                    } else if ("查看物流".equals(button1.getText().toString())) {
                        startActivity(new Intent(mActivity, LogisticsActivity.class)
                                .putExtra("ID", getIntent().getStringExtra("ID")));
                    } else {//退货按钮
                        // Any button1 label not matched above is treated as the return request,
                        // which in practice is "申请退货" set for returnable toevaluate orders.
                        startActivityForResult(new Intent(mActivity, BackOrderActivity.class)
                                .putExtra("ID", getIntent().getStringExtra("ID")), 2);
                    }
                    break;
                case R.id.servise_layout:
                    startActivity(new Intent(mActivity, ChatActivity.class)
                            .putExtra("userId", "jobgame")
                            .putExtra("TYPE", "SERVICE"));
                    break;
                // R.id.submit is the pay dialog's submit button, routed here through
                // setSubmitOnClickListener in onCreate; it starts payment with the password typed
                // in that dialog.
                case R.id.submit:
                    orderPay();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Set before anything else, so the caller receives RESULT_OK however this screen is closed
        // unless a later call changes it.
        setResult(RESULT_OK);
        confirmDialog = new ConfirmDialog(mActivity);
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

            @Override
            public void click(String type) {
                // Only the "CONFIRM_ORDER" type, armed by setConfirmOrder before showing, moves
                // the order to toevaluate.
                if ("CONFIRM_ORDER".equals(type)) {
                    orderUpdate("toevaluate");
                }
            }
        });
        waitDialog = new WaitDialog(mActivity);
        checkPayDialog = new CheckPayDialog(mActivity);
        cancelOrderDialog = new CancelOrderDialog(mActivity);
        cancelOrderDialog.setSubmitOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "cancle" is the exact state string sent to the server and the string orderUpdate
                // compares against for its cancel branch.
                orderUpdate("cancle");
            }
        });
        button1.setOnClickListener(onClickListener);
        button2.setOnClickListener(onClickListener);
        serviseLayout.setOnClickListener(onClickListener);
        // The pay dialog shares the activity's click listener, so its submit click lands in the
        // R.id.submit case.
        checkPayDialog.setSubmitOnClickListener(onClickListener);
        orderDetail();
    }

    /**
     * Loads the order and rebuilds the screen; it runs at creation, after payment and after a
     * child screen returns RESULT_OK, so every branch must set state it depends on rather than
     * assume defaults.
     */
    private void orderDetail() {
        waitDialog.show();
        OrderBo.orderDetail(getIntent().getStringExtra("ID"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    order = result.getObj(Order.class);
                    nameTv.setText(order.getReceiver());
                    phoneTv.setText(order.getMobile());
                    addressTv.setText(order.getAddress());
                    orderIdTv.setText("订单编号：" + order.getOrderId());
                    timeTv.setText("创建时间：" + TimeUtil.getDateToString(order.getCreateTime(), "yyyy/MM/dd HH:mm"));
                    dateTv.setText(TimeUtil.getDateToString(order.getCreateTime(), "yyyy/MM/dd HH:mm"));
                    freightTv.setText(order.getFreight());
                    totalFeeTv.setText(order.getTotalFee());
                    List<Good> goodList = JSONUtil.getListObj(order.getOrderGoodsList(), Good.class);
                    // Goods rows are built only when the layout is empty, so reloads keep the
                    // first list instead of appending duplicates.
                    if (goodLayout.getChildCount() == 0) {
                        boolean isFirst = true;
                        goodLayout.removeAllViews();
                        for (Good good : goodList) {
                            // A 10 dp white spacer is inserted before every good except the first,
                            // so n goods produce n-1 spacers.
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                View line = new View(mActivity);
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(10));
                                line.setBackgroundColor(Color.parseColor("#ffffff"));
                                line.setLayoutParams(params);
                                goodLayout.addView(line);
                            }
                            View v = mInflater.inflate(R.layout.view_good, null);
                            TextView nameTv = (TextView) v.findViewById(R.id.name);
                            ImageView photoIv = (ImageView) v.findViewById(R.id.photo);
                            TextView quantityTv = (TextView) v.findViewById(R.id.good_quantity);
                            TextView priceTv = (TextView) v.findViewById(R.id.good_price);
                            nameTv.setText(good.getName());
                            quantityTv.setText("x " + good.getQuantity());
                            priceTv.setText(good.getPrice());
                            GeekBitmap.display(photoIv, good.getThumPic());
                            goodLayout.addView(v);
                        }
                    }
                    // Every optional view is reset to GONE first; each state branch below then
                    // shows only the views that state needs.
                    serviseLayout.setVisibility(View.GONE);
                    stateTextTv.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    payTimeTv.setVisibility(View.GONE);
                    shipTimeTv.setVisibility(View.GONE);
                    // 待付款
                    if ("unpaid".equals(order.getOrderState())){
                        //显示按钮
                        buttonLayout.setVisibility(View.VISIBLE);
                        button1.setText("取消订单");
                        //按钮变成付款
                        button2.setText("付款");
                        stateTv.setText("等待买家付款");
                        serviseLayout.setVisibility(View.GONE);
                        payTimeTv.setVisibility(View.GONE);
                        shipTimeTv.setVisibility(View.GONE);
                        stateTextTv.setVisibility(View.VISIBLE);
                        stateTextTv.setText("等待买家付款");
                        timeLayout.setVisibility(View.VISIBLE);
                        // The payment window is three days after creation: 86400000*3 is
                        // 259,200,000 ms. An order created one day ago leaves 172,800,000 ms to
                        // count down in 1000 ms steps.
                        taskCountDownTimer = new TaskCountDownTimer(order.getCreateTime()+ 86400000*3 - System.currentTimeMillis(), 1000, countDownTimeTv);
                        taskCountDownTimer.start();
                    } else if ("waitdispatch".equals(order.getOrderState())) {
                        //待发货，隐藏按钮
                        buttonLayout.setVisibility(View.GONE);
                        stateTv.setText("待发货");
                        serviseLayout.setVisibility(View.GONE);
                        stateTextTv.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);
                        payTimeTv.setVisibility(View.GONE);
                        shipTimeTv.setVisibility(View.GONE);
                    } else if ("receiptgoods".equals(order.getOrderState())) {
                        //待确认收货
                        buttonLayout.setVisibility(View.VISIBLE);
                        button1.setText("查看物流");
                        button2.setText("确认收货");
                        stateTv.setText("待收货");
                        serviseLayout.setVisibility(View.GONE);
                        stateTextTv.setVisibility(View.VISIBLE);
                        stateTextTv.setText("卖家已发货");
                        timeLayout.setVisibility(View.VISIBLE);
                        prefixTv.setText("自动确认");
                        // Auto-confirm counts ten days from payment time: 86400000*10 is
                        // 864,000,000 ms. Both products stay below the int maximum of
                        // 2,147,483,647.
                        taskCountDownTimer = new TaskCountDownTimer(order.getPayTime()+ 86400000*10 - System.currentTimeMillis(), 1000, countDownTimeTv);
                        taskCountDownTimer.start();
                        payTimeTv.setVisibility(View.VISIBLE);
                        payTimeTv.setText("付款时间：" + TimeUtil.getDateToString(order.getPayTime(), "yyyy/MM/dd HH:mm"));
                        shipTimeTv.setVisibility(View.VISIBLE);
                        shipTimeTv.setText("发货时间：" + TimeUtil.getDateToString(order.getDispatchTime(), "yyyy/MM/dd HH:mm"));
                    } else if ("toevaluate".equals(order.getOrderState())) {
                        //待评论
                        buttonLayout.setVisibility(View.VISIBLE);
                        // Only the exact value "y" offers a return; any other value, including
                        // null, falls back to deleting the order.
                        if ("y".equals(order.getCanReturn())){
                            button1.setText("申请退货");
                        } else {
                            button1.setText("删除订单");
                        }
                        button2.setText("评价");
                        stateTv.setText("待评价");
                        serviseLayout.setVisibility(View.VISIBLE);
                    } else {
                        serviseLayout.setVisibility(View.VISIBLE);
                        if ("returngoods".equals(order.getOrderState())) {
                            stateTv.setText("待退货");
                            //隐藏按钮
                            buttonLayout.setVisibility(View.GONE);
                            showReturnGoodsCause();
                        } else if ("applyreturn".equals(order.getOrderState())) {
                            stateTv.setText("已申请退货");
                            showReturnGoodsCause();
                            buttonLayout.setVisibility(View.GONE);
                        } else if ("finishreturn".equals(order.getOrderState())){
                            buttonLayout.setVisibility(View.VISIBLE);
                            stateTv.setText("退货成功");
                            button1.setText("删除订单");
                            showReturnGoodsCause();
                            // Completed, returned and cancelled orders offer only deletion, so the
                            // second button is hidden.
                            button2.setVisibility(View.GONE);
                        } else if ("finish".equals(order.getOrderState())){
                            buttonLayout.setVisibility(View.VISIBLE);
                            stateTv.setText("已完成");
                            button1.setText("删除订单");
                            button2.setVisibility(View.GONE);
                        } else {
                            buttonLayout.setVisibility(View.VISIBLE);
                            stateTv.setText("已取消");
                            button1.setText("删除订单");
                            button2.setVisibility(View.GONE);
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
                // The wait dialog is dismissed on both success and failure, matching the show at
                // the start of this method.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Sends a state change and patches the views in place instead of reloading; only "cancle"
     * takes the cancel branch, every other state is handled as a confirmed receipt.
     */
    private void orderUpdate(final String orderState) {
        OrderBo.orderUpdate(getIntent().getStringExtra("ID"), orderState, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    if ("cancle".equals(orderState)){
                        stateTv.setText("已取消");
                        PrintUtil.toastMakeText("成功取消");
                        button1.setText("删除订单");
                        button2.setVisibility(View.GONE);
                        cancelOrderDialog.dismiss();
                    } else {
                        stateTv.setText("待评价");
                        PrintUtil.toastMakeText("确认收货成功");
                        // Mirrors the toevaluate branch of orderDetail so the labels stay in step
                        // with onClickListener's string checks.
                        button1.setText("y".equals(order.getCanReturn()) ? "申请退货" : "删除订单");
                        button2.setText("评价");
                        serviseLayout.setVisibility(View.VISIBLE);
                        // The auto-confirm countdown no longer applies once receipt is confirmed,
                        // so it is stopped before hide() clears its layout.
                        if (taskCountDownTimer != null) {
                            taskCountDownTimer.cancel();
                        }
                        hide();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Clears the views that only the unpaid and receiptgoods states use.
     */
    private void hide() {
        stateTextTv.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        payTimeTv.setVisibility(View.GONE);
        shipTimeTv.setVisibility(View.GONE);
    }

    /**
     * On success it sets RESULT_OK again and closes the screen; on failure the screen stays open
     * after the error is printed.
     */
    private void orderDelete() {
        OrderBo.orderDelete(getIntent().getStringExtra("ID"), new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("删除成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Reads order id and pay state from the loaded order, so it runs only after orderDetail has
     * succeeded.
     */
    private void orderPay() {
        String orderId = order.getOrderId();
        String payState = order.getPayState();
        waitDialog.show();
        OrderBo.orderPay(checkPayDialog.getPassword(), orderId, payState, new NewResultCallBack() {

            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("支付成功");
                    checkPayDialog.dismiss();
                    // After payment the whole order is reloaded so the new state picks its own
                    // labels, views and timer.
                    orderDetail();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking into a view of a destroyed screen.
        if (taskCountDownTimer != null) {
            taskCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen finishing with RESULT_OK reloads the order, whichever request code
        // started it.
        if (resultCode == RESULT_OK) {// 子页面操作成功后刷新
            orderDetail();
        }
    }

    private void showReturnGoodsCause() {
        causeLayout.setVisibility(View.VISIBLE);
        // The reason is joined with the message by a comma only when the message is non-empty:
        // reason "A" with message "B" shows "A,B", while an empty message shows just "A".
        causeTv.setText(order.getReturnReason() + (!TextUtils.isEmpty(order.getReturnMessage()) ? "," + order.getReturnMessage() : ""));
    }

}
