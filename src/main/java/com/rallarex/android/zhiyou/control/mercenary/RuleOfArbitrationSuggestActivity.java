/*
 * Shows one of two bundled HTML pages in a WebView with JavaScript enabled, chosen by the TYPE
 * extra.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;

public class RuleOfArbitrationSuggestActivity extends BaseActivity {
    
    @FindViewById(id = R.id.webview)
    private WebView webView;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_suggest);
        webView.getSettings().setJavaScriptEnabled(true);
        String type = getIntent().getStringExtra("TYPE");
        // Only the exact value APPLY loads arbitrationTwo; any other value or a missing extra
        // loads arbitrationThree.
        if ("APPLY".equals(type)) {
            webView.loadUrl("file:///android_asset/arbitrationTwo.html");
        } else {            
            webView.loadUrl("file:///android_asset/arbitrationThree.html");
        }
    }
    
    
}
