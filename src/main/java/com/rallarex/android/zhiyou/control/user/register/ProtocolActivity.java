/*
 * Shows the bundled protocol.html in a WebView with JavaScript enabled. The agree and refuse bar
 * appears only when the TYPE extra is "LOGIN". Agreeing parses the USER extra from JSON, sends its
 * access token to agreeProtocol, and on success caches the user and forwards this activity's
 * intent to SetLoginNewPasswordActivity. Refusing opens a ProtocolDialog; its refuse action
 * finishes every activity, logs out of the Easemob chat session and starts LoginActivity.
 */
package com.rallarex.android.zhiyou.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.LoginActivity;
import com.rallarex.android.zhiyou.control.user.forget.SetLoginNewPasswordActivity;
import com.rallarex.android.zhiyou.dialog.ProtocolDialog;
import com.rallarex.android.zhiyou.entity.User;

public class ProtocolActivity extends BaseActivity {

    @FindViewById(id = R.id.webView)
    private WebView webView;
    @FindViewById(id = R.id.refuse)
    private View refuseTv;
    @FindViewById(id = R.id.agree)
    private View agreeTv;
    @FindViewById(id = R.id.bt_layout)
    private View btLayout;
    /**
     * Created once in onCreate, and shown again on each refuse click.
     */
    private ProtocolDialog protocolDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        String type = getIntent().getStringExtra("TYPE");
        // Any other TYPE, or none, leaves the bar hidden, so the page is read-only.
        if ("LOGIN".equals(type)) {
            btLayout.setVisibility(View.VISIBLE);
        }
        protocolDialog = new ProtocolDialog(mActivity);
        protocolDialog.setRefuseClickListener(refuseClickListener);
        refuseTv.setOnClickListener(clickListener);
        agreeTv.setOnClickListener(clickListener);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.refuse:
                    // The refuse button only opens the dialog; the actual exit happens in
                    // refuseClickListener.
                    protocolDialog.show();
                    break;
                case R.id.agree:
                    // The USER extra is parsed on every agree click; it must hold a User in JSON
                    // form for getAccessToken to be reached.
                    final User user = JSONUtil.getObj(getIntent().getStringExtra("USER"), User.class);
                    UserBo.agreeProtocol(user.getAccessToken(), new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (result.isSuccess()) {
                                // Reusing the incoming intent keeps every extra the caller set,
                                // such as PHONE or isFristLogin, which SetLoginNewPasswordActivity
                                // reads.
                                Intent intent = getIntent();
                                // The user is cached only after the server accepts the protocol,
                                // so a refusal or error leaves the cache untouched.
                                UserCache.putUser(user);
                                intent.setClass(mActivity, SetLoginNewPasswordActivity.class);
                                startActivity(intent);
                                // Finishing here keeps the protocol screen off the back stack.
                                finish();
                            } else {
                                result.printErrorMsg();

                            }
                        }
                    });
                    break;
            }
        }
    };

    private View.OnClickListener refuseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All activities are finished first, then the chat session is logged out, and
            // LoginActivity is started last with the same FORM value of TOMAIN used after a
            // password change.
            ActivityManager.getActivity().finishAll();
            EMChatManager.getInstance().logout();
            startActivity(new Intent(mActivity, LoginActivity.class).putExtra("FORM","TOMAIN"));
        }
    };
}
