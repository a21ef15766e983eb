/*
 * Lets the user buy diamonds: it shows the current balance, offers three preset amounts or a
 * custom amount, and offers Alipay or WeChat, each hidden when its cached switch is "N". On the
 * recharge button, recharge() resolves the amount and payment type into the diamond and payType
 * fields and checks the cached maximum; submit() then asks the server for an order and hands the
 * returned data to the matching payment SDK. Alipay runs on a worker thread and reports back
 * through alipayHandler, which closes the screen on success.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.PayResult;
import com.rallarex.android.zhiyou.util.SoftUtil;

import java.math.BigInteger;
import java.util.Map;

public class RechargeActivity extends BaseActivity {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.diamond)
    private TextView diamondTv;

    @FindViewById(id = R.id.diamond_et)
    private EditText diamondEt;

    @FindViewById(id = R.id.diamond_notice)
    private TextView noticeTv;

    @FindViewById(id = R.id.recharge)
    private View rechargeTv;

    @FindViewById(id = R.id.wechat_cb)
    private CheckBox wechatCb;

    @FindViewById(id = R.id.alipay_cb)
    private CheckBox alipayCb;

    @FindViewById(id = R.id.wechat_layout)
    private View wechatLayout;

    @FindViewById(id = R.id.alipay_layout)
    private View alipayLayout;

    /**
     * Amount as a digit string, set by recharge(); it is checked against the maximum and then sent
     * by submit().
     */
    private String diamond = "";

    /**
     * Either "alipay" or "wechat", set by recharge() and read in submit()'s callback to choose the
     * SDK.
     */
    private String payType;

    /**
     * Created with a null app id; submit() registers the id returned by the server before any
     * payment request is sent.
     */
    private IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Cache key under which the WeChat app id from the server is stored.
     */
    public static final String APPID = "APPID";

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        waitDialog = new WaitDialog(mActivity);

        // A cached "N" hides that method's row; any other value, including none, leaves it
        // visible.
        if ("N".equals(StringCache.get("PAYSWITCHALIPAY"))) {
            alipayLayout.setVisibility(View.GONE);
        }

        if ("N".equals(StringCache.get("PAYSWITCHWXPAY"))) {
            wechatLayout.setVisibility(View.GONE);
        }
        optionRg.setOnCheckedChangeListener(checkedChangeListener);

        alipayLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        rechargeTv.setOnClickListener(clickListener);

        diamondEt.addTextChangedListener(textWatcher);

        getBalance();
    }

    private void getBalance() {
        UserBo.getDiamondBalance(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    diamondTv.setText(result.getData());
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = diamondEt.getText().toString();
            // Emptying the field leaves the previous notice text in place.
            if (!TextUtils.isEmpty(text)) {
                setNotice(text);
            }
        }
    };

    private void setNotice(String diamond) {
        // The price shown equals the diamond count, e.g. 50 diamonds reads as 50 yuan.
        noticeTv.setText("本次充值所需人民币" + diamond + "元");
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Child 3 of the group is the custom-amount button; the preset buttons are children 0
            // to 2.
            RadioButton radioButton = (RadioButton) group.getChildAt(3);
            if (checkedId == group.getChildAt(3).getId()) {
                // Choosing custom swaps that button for the text field and opens the keyboard on
                // it.
                radioButton.setVisibility(View.GONE);
                diamondEt.setVisibility(View.VISIBLE);
                diamondEt.setHint("");
                diamondEt.requestFocus();
                SoftUtil.toggleInput(mActivity);
            } else {
                radioButton.setVisibility(View.VISIBLE);
                // Choosing a preset clears and hides the custom field; the clear fires
                // afterTextChanged with empty text, which changes nothing, and then the preset's
                // price is shown.
                diamondEt.setText("");
                diamondEt.setVisibility(View.GONE);
                SoftUtil.hideInput(mActivity, diamondEt);
                int index = optionRg.indexOfChild(optionRg.findViewById(checkedId));
                if (index == 0) {
                    setNotice("10");
                } else if (index == 1) {
                    setNotice("50");
                } else if (index == 2) {
                    setNotice("100");
                }
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.recharge:
                    recharge();
                    break;
                case R.id.alipay_layout:
                    // The two layouts act as a single choice: tapping one checks its own box and
                    // unchecks the other, changing each box only when its state differs.
                    if (!alipayCb.isChecked()) {
                        alipayCb.setChecked(true);
                    }
                    if (wechatCb.isChecked()) {
                        wechatCb.setChecked(false);
                    }
                    break;
                case R.id.wechat_layout:
                    if (alipayCb.isChecked()) {
                        alipayCb.setChecked(false);
                    }
                    if (!wechatCb.isChecked()) {
                        wechatCb.setChecked(true);
                    }
                    break;
            }
        }
    };

    private void recharge() {
        int index = optionRg.indexOfChild(optionRg.findViewById(optionRg.getCheckedRadioButtonId()));
        // With no button checked the lookup yields a negative index, so nothing is sent.
        if (index < 0) {
            PrintUtil.toastMakeText("还没有选择要充值的金额");
            return;
        } else {
            if (index == 0) {
                diamond = "10";
            } else if (index == 1) {
                diamond = "50";
            } else if (index == 2) {
                diamond = "100";
            } else if (index == 3) {
                // An empty custom field stops the recharge; otherwise its text becomes the amount.
                String diamondStr = diamondEt.getText().toString();
                if (TextUtils.isEmpty(diamondStr)) {
                    PrintUtil.toastMakeText("还没有输入要充值的金额");
                    return;
                }
                diamond = diamondStr;
            }

        }
        // Alipay is chosen if both boxes are checked, though the layout listener keeps only one
        // checked.
        if (alipayCb.isChecked()) {
            payType = "alipay";
        } else if (wechatCb.isChecked()) {
            payType = "wechat";
        } else {
            PrintUtil.toastMakeText("还没有选择充值方式");
            return;
        }


        String maxChargeAmount = StringCache.get("MAXCHARGEAMOUNT");
        // The limit applies only when the cache holds a value. BigInteger lets a long custom entry
        // compare without int overflow: with a limit of 500, an entry of 800 gives compareTo 1 and
        // the recharge stops with a toast.
        if (!TextUtils.isEmpty(maxChargeAmount)) {
            int maxChargeAmountInt = Integer.parseInt(maxChargeAmount);
            BigInteger diamondValue = new BigInteger(diamond);
            if (diamondValue.compareTo(BigInteger.valueOf(maxChargeAmountInt)) > 0) {
                PrintUtil.toastMakeText("您所输入金额已超出限制，充值最大限制为" + maxChargeAmountInt + "职钻。");
                return;
            }
        }

        submit();
    }

    private void submit() {


        // Each path below dismisses this dialog; the Alipay path does so only after the pay call
        // returns on its worker thread.
        waitDialog.show();
        UserBo.rechargeDiamond(diamond, payType, null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    if (payType.equals("alipay")) {
                        // For Alipay the response data is the order string, passed as is to
                        // PayTask.
                        apipayCharge(result.getData());
                    } else if (payType.equals("wechat")) {
                        boolean isPaySupported = isWXAppInstalledAndSupported(msgApi);
                        if (isPaySupported) {
                            // For WeChat the data is a JSON object; its appid is registered with
                            // msgApi and cached under APPID before the request is built.
                            Map<String, String> wechatMap = JSONUtil.getMapStr(result.getData());
                            String appid = wechatMap.get("appid");
                            msgApi.registerApp(appid);
                            StringCache.put(APPID, appid);
                            wechatCharge(wechatMap);
                        } else {
                            waitDialog.dismiss();
                        }
                    }
                } else {
                    waitDialog.dismiss();
                    result.printErrorMsg();
                }
            }
        });
    }

    private static boolean isWXAppInstalledAndSupported(IWXAPI api) {
        // Both checks must pass, the WeChat app installed and its API supported; otherwise the
        // user gets an install prompt toast.
        boolean isPaySupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!isPaySupported) {
            PrintUtil.toastMakeText("微信客户端未安装，请安装后进行充值");
        }
        return isPaySupported;
    }


    private void wechatCharge(Map<String, String> wechatMap) {
        PayReq req = new PayReq();
        req.appId = wechatMap.get("appid");
        req.partnerId = wechatMap.get("partnerid");
        req.prepayId = wechatMap.get("prepayid");
        // The server's packageStr key fills packageValue; the other fields map by the same name.
        req.packageValue = wechatMap.get("packageStr");
        req.nonceStr = wechatMap.get("noncestr");
        req.timeStamp = wechatMap.get("timestamp");
        req.sign = wechatMap.get("sign");
        // sendReq hands the request to the WeChat app; its outcome is not handled in this
        // activity.
        msgApi.sendReq(req);
        waitDialog.dismiss();
    }

    // 阿里支付
    private void apipayCharge(final String data) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
                // passes the raw result string to alipayHandler.
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(data);
                Message message = Message.obtain();
                message.obj = result;
                alipayHandler.sendMessage(message);
                waitDialog.dismiss();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created on the main thread when the activity is built, so handleMessage runs there and can
     * call finish or show toasts.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            PrintUtil.log("=========payResult:" + payResult);
            String resultStatus = payResult.getResultStatus();
            // resultStatus 为“9000”则代表支付成功
            switch (resultStatus) {
                // Finishing the activity ends the flow; 8000 and 6001 only show a toast, and any
                // other status falls to the failure toast.
                case "9000":
                    finish();
                    break;
                case "8000":
                    PrintUtil.toastMakeText("支付结果确认中");
                    break;
                case "6001":
                    PrintUtil.toastMakeText("支付取消");
                    break;
                default:
                    PrintUtil.toastMakeText("支付失败");
                    break;
            }
        }
    };
}
