/*
 * Login screen that signs a user in by phone and password or through a WeChat, Weibo or QQ
 * authorization, then logs the same account into the EMChatManager chat service before leaving.
 * Both paths converge on hxLogin, which on success calls toNext to open the protocol screen,
 * MainActivity, or return RESULT_OK to the caller, depending on the user's flags and the "FORM"
 * extra. A password login from a device flagged as new first detours through FirstLoginDialog,
 * whose verification callback resumes the same chat login. The shared waitDialog stays open across
 * these asynchronous steps and is dismissed only at each terminal branch. On creation the screen
 * also fetches app configuration, which can reveal the Weibo button and offer an update.
 */
package com.rallarex.android.zhiyou.control.user;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.BaseApplication;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.forget.ForgetLoginPasswordStepOneActivity;
import com.rallarex.android.zhiyou.control.user.register.ProtocolActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterActivity;
import com.rallarex.android.zhiyou.control.user.register.RegisterStepOneActivity;
import com.rallarex.android.zhiyou.dialog.FirstLoginDialog;
import com.rallarex.android.zhiyou.dialog.UpdateDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.AppInitEntity;
import com.rallarex.android.zhiyou.entity.User;
import com.rallarex.android.zhiyou.util.SoftUtil;
import com.rallarex.android.zhiyou.util.StringUtil;

import java.util.Map;

/**
 * Login Activity
 */
public class LoginActivity extends BaseActivity {

    /**
     * Root view that onKeyboardLayout scrolls so the password field stays above the soft keyboard.
     */
    @FindViewById(id = R.id.title_layout)
    private View titleLayout;
    @FindViewById(id = R.id.phone)
    private EditText phoneEt;
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.login)
    private Button loginBtn;
    @FindViewById(id = R.id.register)
    private TextView registerTv;
    // invite-code registration (RegisterStepOneActivity), which nothing else starts
    @FindViewById(id = R.id.invite_register)
    private TextView inviteRegisterTv;
    //forget button
    @FindViewById(id = R.id.forget)
    private TextView forgetTv;
    /**
     * Tapping this area only hides the soft keyboard; it does not start any login.
     */
    @FindViewById(id = R.id.icon_layout)
    private View iconLayout;
    @FindViewById(id = R.id.wechat_login)
    private View wechatLoginIv;
    /**
     * Made visible only when the init response's Weibo switch is "Y"; nothing in this class hides
     * it again.
     */
    @FindViewById(id = R.id.sina_login)
    private View sinaLoginIv;
    @FindViewById(id = R.id.qq_login)
    private View qqLoginIv;

    // update dialog
    private UpdateDialog mUpdateDialog;

    /**
     * Shared progress dialog for password, third-party and chat logins; each failure branch
     * dismisses it, and a successful path keeps it open until the chat login finishes.
     */
    private WaitDialog waitDialog;
    /**
     * Device-verification dialog shown when the server flags a new device; its listener continues
     * to hxLogin.
     */
    private FirstLoginDialog loginDialog;

    /**
     * Social SDK handle used for WeChat, Weibo and QQ authorization; configured once in onCreate.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registered before any layout pass so the first keyboard appearance is already handled.
        onKeyboardLayout(titleLayout, passwordEt);

        waitDialog = new WaitDialog(mActivity);

        loginDialog = new FirstLoginDialog(mActivity);
        loginDialog.setVerificationListener(verificationListener);

        // initListener must run before initApp, because initApp's asynchronous callback uses
        // mUpdateDialog, which is created inside initListener.
        initListener();
        initApp();

        // Asks the SDK to authorize again whenever user info is fetched, so getPlatformInfo in
        // thirdChannelLogin goes through an authorization step.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI = UMShareAPI.get(mActivity);
        mShareAPI.setShareConfig(config);
    }

    /**
     * init app
     */
    private void initApp() {
        // Loads server configuration asynchronously; a failed result is only logged, leaving the
        // Weibo button as the layout defines it and showing no update prompt.
        UserBo.initApp(new ResultCallBack() {

            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    AppInitEntity appInitEntity = result.getObj(AppInitEntity.class);
                    if ("Y".equals(appInitEntity.getWeiboLoginSwitch())) {
                        sinaLoginIv.setVisibility(View.VISIBLE);
                    }

                    int currCode = BaseApplication.getPackageVersionCode();
                    // An update is offered only when the server's version code is higher than the
                    // installed one and this screen was opened from the welcome flow, e.g. server
                    // 12, installed 10, FORM "WELCOME" shows the dialog, while FORM "TOMAIN" does
                    // not.
                    if (appInitEntity.getAndroidVersionCode() > currCode &&
                            "WELCOME".equals(getIntent().getStringExtra("FORM"))) {
                        mUpdateDialog.setContent(StringUtil.getDatas(appInitEntity.getAndroidVersionContent()));
                        mUpdateDialog.setDownloadURL(appInitEntity.getAndroidDownload());
                        mUpdateDialog.show();
                    }

                } else {
                    PrintUtil.log("获取配置失败:" + result.getErrorMsg());
                }
            }
        });
    }

    /**
     * Also builds mUpdateDialog; every clickable view shares the single onClickListener, which
     * dispatches by view id.
     */
    private void initListener() {
        mUpdateDialog = new UpdateDialog(this);
        loginBtn.setOnClickListener(onClickListener);
        registerTv.setOnClickListener(onClickListener);
        inviteRegisterTv.setOnClickListener(onClickListener);
        forgetTv.setOnClickListener(onClickListener);
        iconLayout.setOnClickListener(onClickListener);
        wechatLoginIv.setOnClickListener(onClickListener);
        sinaLoginIv.setOnClickListener(onClickListener);
        qqLoginIv.setOnClickListener(onClickListener);
    }

    /**
     * Routes each click by id: plain navigation for register, invite register and forget password,
     * and a social platform for each of the three third-party buttons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.icon_layout:
                    SoftUtil.hideKeyboard(mActivity);
                    break;
                case R.id.login:
                    login();
                    break;

                case R.id.register:
                    intent = new Intent(mActivity, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.invite_register:
                    intent = new Intent(mActivity, RegisterStepOneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.forget:
                    intent = new Intent(mActivity, ForgetLoginPasswordStepOneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.wechat_login:
                    thirdChannelLogin(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.sina_login:
                    thirdChannelLogin(SHARE_MEDIA.SINA);
                    break;
                case R.id.qq_login:
                    thirdChannelLogin(SHARE_MEDIA.QQ);
                    break;
            }
        }
    };

    /**
     * Receives the SDK result for every platform; only onComplete continues the flow, passing the
     * returned profile map to thirdLogin.
     */
    private UMAuthListener mGetInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            waitDialog.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            thirdLogin(share_media, map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            waitDialog.dismiss();
            PrintUtil.log("onError：" + i + ":" + throwable.getMessage() + ":" + throwable.getCause());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            waitDialog.dismiss();
            PrintUtil.log("onCancel：");
        }
    };

    /**
     * 第三方授权登录
     */
    private void thirdChannelLogin(SHARE_MEDIA shareMedia) {
        // WeChat fetches the platform profile directly, while Weibo and QQ go through an OAuth
        // verification; both report to mGetInfoListener.
        if (shareMedia == SHARE_MEDIA.WEIXIN) {
            mShareAPI.getPlatformInfo(mActivity, shareMedia, mGetInfoListener);
        } else {
            // 新浪和qq
            mShareAPI.doOauthVerify(mActivity, shareMedia, mGetInfoListener);
        }
    }

    /**
     * Maps the platform profile into the backend's fields and asks the server whether this
     * third-party account already has a bound mobile number.
     */
    private void thirdLogin(final SHARE_MEDIA share_media, final Map<String, String> map) {
        final String uid = map.get("uid");
        final String name = map.get("name");
        String gender = map.get("gender");
        final String iconurl = map.get("iconurl");
        String sex = "";
        // Gender text other than the two recognized values leaves sex empty; an unrecognized
        // platform likewise leaves loginChannel empty.
        if ("男".equals(gender)) {
            sex = "male";
        } else if ("女".equals(gender)) {
            sex = "female";
        }
        String loginChannel = "";
        if (share_media == SHARE_MEDIA.QQ) {
            loginChannel = "qq";
        } else if (share_media == SHARE_MEDIA.SINA) {
            loginChannel = "weibo";
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            loginChannel = "wechat";
        }
        // The derived values are added to the map so the JSON handed to RegisterActivity in bind
        // mode carries them along with the platform fields.
        map.put("sex", sex);
        map.put("LOGINCHANNEL", loginChannel);
        UserBo.thirdLogin(loginChannel,
                uid, name, iconurl, sex, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            // "n" means no phone is bound, so the user is sent to register in BIND
                            // mode instead of logging in; any other value is treated as bound.
                            String isBoundMobile = (String) result.getMapStr().get("isBoundMobile");
                            if ("n".equals(isBoundMobile)) {
                                Intent intent = new Intent(mActivity, RegisterActivity.class);
                                intent.putExtra("DATA", JSONUtil.toString(map));
                                intent.putExtra("TYPE", "BIND");
                                startActivity(intent);
                                waitDialog.dismiss();
                            } else {
                                // The bound account is cached here, before the chat login, and
                                // cached again in toNext unless protocol agreement is still
                                // pending.
                                User user = result.getObj(User.class);
                                UserCache.putUser(user);
                                hxLogin(user);
                            }
                        } else {
                            waitDialog.dismiss();
                            result.printErrorMsg();
                        }
                    }
                });
    }

    /**
     * login
     */
    private void login() {
        // The phone is trimmed but the password is used as typed; an empty field or a password
        // under 8 characters is rejected locally before any network call.
        String phone = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            PrintUtil.toastMakeText("请输入账号");
        } else if (TextUtils.isEmpty(password)) {
            PrintUtil.toastMakeText("请输入密码");
        } else if (password.length() < 8) {
            PrintUtil.toastMakeText("密码长度不对，应该是8到16位");
        } else {
            waitDialog.show();
            UserBo.login(phone, password, new NewResultCallBack() {

                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        User user = result.getObj(User.class);
                        // An account without both chat credentials cannot finish hxLogin, so the
                        // flow stops here with a toast rather than continuing.
                        if (TextUtils.isEmpty(user.getHxId()) || TextUtils.isEmpty(user.getHxPassword())) {
                            waitDialog.dismiss();
                            PrintUtil.toastMakeText("你的账号在注册时没有生成环信聊天信息，请联系职游工作人员");
                        } else {
                            firstLogin(user);
                        }
                    } else {
                        waitDialog.dismiss();
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    /**
     * 环信登录
     */
    private void hxLogin(final User user) {
        // Final step of every login path; success dismisses the wait dialog and moves on, while an
        // error only dismisses it and leaves the user on this screen.
        EMChatManager.getInstance().login(user.getHxId(), user.getHxPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                waitDialog.dismiss();
                toNext(user);
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 判断是否首次登录
     */
    private void firstLogin(final User user) {
        // Only the exact value "y" triggers verification; the dialog starts its countdown before
        // being shown, and verificationListener resumes at hxLogin once verification succeeds.
        if ("y".equals(user.getIsNewDevice())) {
            loginDialog.setUser(user);
            loginDialog.countdown();
            loginDialog.show();
        } else {
            hxLogin(user);
        }
    }

    /**
     * Chooses the destination after a successful chat login from the user's protocol flag and how
     * this screen was opened.
     */
    private void toNext(final User user) {
        Intent intent = new Intent();
        String isFristLogin = user.getIsFristLogin();
        String isAgree = user.getIsAgreeProtocol();
        // A user who has not agreed to the protocol is not cached here; the user travels as JSON
        // to ProtocolActivity with the first-login flag and the "LOGIN" type.
        if ("n".equals(isAgree)) {
            intent.setClass(mActivity, ProtocolActivity.class);
            intent.putExtra("PHONE", user.getMobileNo());
            intent.putExtra("isFristLogin", isFristLogin);
            intent.putExtra("TYPE", "LOGIN");
            intent.putExtra("USER", JSONUtil.toString(user));
            startActivity(intent);
        } else {
            UserCache.putUser(user);
            // Opened from the welcome or to-main flows, login replaces this screen with
            // MainActivity; otherwise the caller started it for a result and receives RESULT_OK.
            if ("TOMAIN".equals(getIntent().getStringExtra("FORM")) ||
                    "WELCOME".equals(getIntent().getStringExtra("FORM"))) {
                intent.setClass(mActivity, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                mActivity.setResult(RESULT_OK);
                mActivity.finish();
            }
        }
    }

    /**
     * 获取键盘的监听
     */
    private void onKeyboardLayout(final View root, final View bottomView) {
        // Runs on every global layout pass and infers keyboard visibility from how far the visible
        // window frame falls short of the root view's height.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        // A gap above 100 pixels is taken as an open keyboard; e.g. root height
                        // 1920 and visible bottom 1100 give 820, while 0 restores the scroll.
                        int heightDiff = root.getRootView().getHeight() - rect.bottom;
                        if (heightDiff > 100) {
                            int[] location = new int[2];
                            bottomView.getLocationInWindow(location);
                            // Scrolls just enough to put the bottom edge of bottomView at the
                            // visible bottom, e.g. a field bottom of 1300 against a frame bottom
                            // of 1100 scrolls by 200.
                            int srollHeight = location[1] + bottomView.getHeight() - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * 验证码验证回调
     */
    private FirstLoginDialog.VerificationListener verificationListener = new FirstLoginDialog.VerificationListener() {
        // Called by FirstLoginDialog once the new-device code is accepted, rejoining the normal
        // path at the chat login.
        @Override
        public void success(User user) {
            hxLogin(user);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes every activity the ActivityManager tracks, then the event
        // still reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 退出应用程序
            ActivityManager.getActivity().finishAll();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the social SDK lets an authorization that returns through an
        // activity result reach mGetInfoListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
