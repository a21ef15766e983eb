/*
 * Shows an order confirmation for the goods passed in, lets the user pick a delivery address, and
 * pays either wholly in diamonds or with gold covering the postage. onCreate reads the data and
 * state extras, and initData asks the server for recipient, prices, postage and goods to fill the
 * screen. Confirming first checks that a pay password exists. createOrder then builds the order
 * and opens the password dialog, whose submit runs pay. deliveryId, postageInt, orderId and
 * payState are shared across these callbacks, so each step relies on the earlier ones having
 * succeeded.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.user.center.address.AddressActivity;
import com.rallarex.android.zhiyou.control.user.center.order.OrderDetailActivity;
import com.rallarex.android.zhiyou.control.user.center.set.CreateBuyPasswordActivity;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Address;
import com.rallarex.android.zhiyou.entity.ShopcartEntity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class OkOrderActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the address picker's reply.
     */
    private final static int CHOOSE_ADDRESS = 40;

    /**
     * Raw extras from the starting intent, sent unchanged to confirmExchange and createOrder.
     */
    private String data;
    private String state;

    @FindViewById(id = R.id.order_name)
    private TextView nameTv;

    @FindViewById(id = R.id.order_tel)
    private TextView telTv;

    @FindViewById(id = R.id.order_add)
    private TextView addTv;

    @FindViewById(id = R.id.order_num)
    private TextView numTv;

    @FindViewById(id = R.id.address_layout)
    private View addressLayout;

    private WaitDialog waitDialog;
    private CheckPayDialog checkPayDialog;
    private ConfirmDialog confirmDialog;

    @FindViewById(id = R.id.total)
    private TextView totalTv;

    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    @FindViewById(id = R.id.order_money)
    private TextView moneyTv;

    @FindViewById(id = R.id.order_time)
    private TextView timeTv;

    @FindViewById(id = R.id.postage_cb)
    private CheckBox postageCb;

    /**
     * Delivery address id. It is first filled from the server's confirmation data, then replaced
     * whenever the user picks another address.
     */
    private String deliveryId;

    @FindViewById(id = R.id.good_layout)
    private LinearLayout goodLayout;

    @FindViewById(id = R.id.postage)
    private TextView postageTv;

    @FindViewById(id = R.id.postage_title)
    private TextView postageTitleTv;

    private NoEnoughDiamondDialog noEnoughDiamondDialog;

    /**
     * Postage as an integer, used both to build the total and to adjust it when the postage box is
     * toggled.
     */
    private int postageInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ok_order);

        data = getIntent().getStringExtra("data");
        state = getIntent().getStringExtra("state");

        checkPayDialog = new CheckPayDialog(mActivity);
        checkPayDialog.setSubmitOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        waitDialog = new WaitDialog(mActivity);
        confirmDialog = new ConfirmDialog(mActivity);
        /** 设置钻石不足 */
        noEnoughDiamondDialog = new NoEnoughDiamondDialog(mActivity);

        addressLayout.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);

        initData();

        postageCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shown total is parsed back from totalTv, so it must already hold an integer.
                // Checking removes the postage and unchecking adds it back: a total of 108 with
                // postage 8 becomes 100 when checked and 108 again when unchecked.
                if (postageCb.isChecked()) {
                    int total = Integer.parseInt(totalTv.getText().toString());
                    total = total - postageInt;
                    totalTv.setText(total + "");
                } else {
                    int total = Integer.parseInt(totalTv.getText().toString());
                    total = total + postageInt;
                    totalTv.setText(total + "");
                }
            }
        });
    }

    private void initData() {
        // confirmExchange returns string fields. totalPrice and postage must parse as integers, or
        // Integer.parseInt throws inside the callback.
        ShopBo.confirmExchange(data, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    nameTv.setText(map.get("userName"));
                    telTv.setText(map.get("mobileNo"));
                    addTv.setText(map.get("address"));
                    numTv.setText(map.get("goodsNumber"));
                    deliveryId = map.get("deliveryId");

                    String totalPrice = map.get("totalPrice");
                    String postage = map.get("postage");
                    postageInt = Integer.parseInt(postage);
                    moneyTv.setText(totalPrice);
                    postageTv.setText(postage);

                    Date date = TimeUtil.parseDate(map.get("sysDate"));
                    timeTv.setText(TimeUtil.parseString("yyyy/MM/dd", date));

                    // The starting total includes postage, e.g. totalPrice 100 and postage 8 show
                    // 108, matching the unchecked box. The title's gold figure is ten times the
                    // postage, so postage 8 reads as 80 gold covering 8.
                    totalTv.setText(
                            (Integer.parseInt(totalPrice) + postageInt) + "");
                    /** 设置邮费 */
                    postageTitleTv.setText("用" + (postageInt * 10) + "金币抵用" + postageInt + "职钻运费");
                    String goodDetailList = map.get("goodDetailList");

                    List<ShopcartEntity> entityList =
                            JSONUtil.getListObj(goodDetailList, ShopcartEntity.class);
                    // Goods rows are rebuilt only when the list parses to at least one entry;
                    // otherwise the layout keeps what it had.
                    if (entityList != null && entityList.size() > 0) {
                        initGoods(entityList);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initGoods(List<ShopcartEntity> entityList) {
        // Existing rows are removed so repeated calls show each entity once. Each entity becomes
        // one item_order row with image, name, sku, price and a quantity such as X2.
        goodLayout.removeAllViews();
        int count = entityList.size();
        for (int i =0 ; i < count ; i++) {
            ShopcartEntity entity = entityList.get(i);
            View view = mInflater.inflate(R.layout.item_order, null);
            ImageView pictureIv = (ImageView) view.findViewById(R.id.picture);
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            TextView skuTv = (TextView) view.findViewById(R.id.sku);
            TextView diamondTv = (TextView) view.findViewById(R.id.diamond);
            TextView numberTv = (TextView) view.findViewById(R.id.number);
            ImageLoader.getInstance()
                    .displayImage(entity.getThumPic(), pictureIv);
            nameTv.setText(entity.getName());
            skuTv.setText(entity.getSku());
            diamondTv.setText(entity.getPrice() + "");
            numberTv.setText("X" + entity.getQuantity());

            goodLayout.addView(view);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.address_layout:
                    Intent intent = new Intent(mActivity, AddressActivity.class);
                    intent.putExtra("ADDRESS_SELECT", "ADDRESS_SELECT");
                    // The address screen gets the ADDRESS_SELECT extra, and its reply comes back
                    // through onActivityResult under CHOOSE_ADDRESS.
                    startActivityForResult(intent, CHOOSE_ADDRESS);
                    break;
                case R.id.confirm:
                    // The wait dialog stays up across the password check and createOrder. Each
                    // branch that stops the chain dismisses it, and createOrder dismisses it when
                    // the order call returns.
                    waitDialog.show();
                    UserBo.checkPayPassword(new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (result.isSuccess()) {
                                String data = result.getData();
                                if ("0".equals(data)) {
                                    createOrder();
                                } else {
                                    waitDialog.dismiss();
                                    confirmDialog.setNoPayPassword();
                                    confirmDialog.show();
                                }
                            } else {
                                waitDialog.dismiss();
                                result.printErrorMsg();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK reply from the address picker is handled. The returned Address replaces the
        // name, address text and deliveryId, so the next createOrder uses the new address.
        if (resultCode == Activity.RESULT_OK) {
            if (CHOOSE_ADDRESS == requestCode) {
                Address address = (Address) data.getSerializableExtra("ADDRESS");
                String provinceName = address.getProvinceName();
                nameTv.setText(address.getName());
                // When the province name contains 市 the city name is left out of the address text;
                // otherwise province, city, county and street are joined.
                if (provinceName.contains("市")) {
                    addTv.setText(provinceName + address.getCountyName() + address.getAddress());
                } else {
                    addTv.setText(provinceName + address.getCityName() + address.getCountyName() + address.getAddress());
                }
                deliveryId = address.getId();
            }
        }
    }

    /**
     * Both are set by createOrder before the password dialog is shown and read by pay, so pay has
     * a valid order only after a successful createOrder.
     */
    private String orderId;
    private String payState;

    private void pay() {
        // Pays the created order with the typed password and the payment mode chosen at creation.
        // On success it opens the order detail with the order id and closes this screen. Return
        // code 40014 opens the pay-password setup screen and 40011 shows the not-enough-diamond
        // dialog. The password dialog is dismissed whatever the outcome.
        OrderBo.orderPay(checkPayDialog.getPassword(), orderId, payState, new
                NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("订单支付成功");
                            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                            intent.putExtra("ID", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            if ("40014".equals(result.getRetCode())) {
                                startActivity(new Intent(mActivity, CreateBuyPasswordActivity
                                        .class));
                            } else if ("40011".equals(result.getRetCode())) {
                                noEnoughDiamondDialog.show();// 钻石不足
                            } else {
                                result.printErrorMsg();
                            }
                        }
                        checkPayDialog.dismiss();
                    }
                });
    }

    private void createOrder() {
        // The payment mode is fixed at order creation from the postage box: checked sends gold,
        // unchecked sends diamond, and pay reuses the same value.
        payState = postageCb.isChecked() ? "gold" : "diamond";
        ShopBo.createOrder(data, state, deliveryId, payState, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The response data is kept as the order id. The password dialog opens only
                    // after this success, so its submit runs pay with this id.
                    orderId = result.getData();
                    checkPayDialog.show();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

}
