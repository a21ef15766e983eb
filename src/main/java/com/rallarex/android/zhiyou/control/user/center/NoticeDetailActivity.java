/*
 * Shows one notice in a WebView: onCreate configures the WebView and its client, then requests the
 * notice detail using the "ID" extra. The reply supplies the page URL to load plus optional
 * upgrade and experience messages, which trigger dialogs or a toast. The back key walks the
 * WebView's history before leaving the screen.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeLevelDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.util.StringUtil;

import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.webview)
    private WebView webView;

    private WaitDialog dialog;          // 加载页面dialog
    private AnimDialog animDialog;

    private UpgradeLevelDialog upgradeLevelDialog;
    private UpgradeDialog upgradeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic_detail);

        animDialog = new AnimDialog(mActivity);
        dialog = new WaitDialog(mActivity);

        upgradeLevelDialog = new UpgradeLevelDialog(mActivity);
        upgradeDialog = new UpgradeDialog(mActivity);

        WebSettings webSettings = webView.getSettings();
        // JavaScript on, zoom controls off, and caching disabled so each visit fetches the page
        // from the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new MyWebViewClient());
        noticDetail();
    }

    private void noticDetail() {
        // getStringExtra gives null when the extra is absent, and that null is passed on to UserBo
        // unchanged.
        UserBo.noticDetail(getIntent().getStringExtra("ID"), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    // The content value is treated as a URL and loaded directly, not rendered as
                    // HTML.
                    String url = map.get("content");
                    NoticeDetailActivity.this.webView.loadUrl(url);

                    String level = map.get("mercenaryUpdateTips");
                    if (!TextUtils.isEmpty(level)) {
                        // "F" selects upgradeLevelDialog; any other non-empty value is handed to
                        // upgradeDialog as the level to display.
                        if ("F".equals(level)) {
                            upgradeLevelDialog.show();
                        } else {
                            upgradeDialog.setLevel(level);
                            upgradeDialog.show();
                        }
                    }

                    String successMsg = map.get("experienceValueMsg");
                    if (!TextUtils.isEmpty(successMsg)) {
                        PrintUtil.toastMakeText(successMsg);
                        // The toast shows the full message, while animDialog receives only what
                        // StringUtil.getNumStr extracts from it.
                        animDialog.setGuildEx(StringUtil.getNumStr(successMsg));
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Back goes to the previous page inside the WebView while it has history; on its first
        // page, or for other keys, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            isBack = true;
            webView.goBack();
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps followed links inside this WebView; returning true tells WebView the load was
            // handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the loading dialog each time a page finishes.
            dialog.dismiss();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error gives the same generic "access error" toast, whatever the error code
            // or URL.
            PrintUtil.toastMakeText("访问错误");
        }
    }

}
