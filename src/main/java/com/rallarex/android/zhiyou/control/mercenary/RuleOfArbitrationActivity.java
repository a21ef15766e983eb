/*
 * Shows the arbitration rules from a bundled HTML asset with JavaScript enabled, and offers two
 * ways forward: applying for arbitration, or opening a further guidance page.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;

public class RuleOfArbitrationActivity extends BaseActivity {

    @FindViewById(id = R.id.webview)
    private WebView webView;
    @FindViewById(id = R.id.apply)
    private View applyTv;
    @FindViewById(id = R.id.more)
    private View moreTv;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_arbitration);
        webView.getSettings().setJavaScriptEnabled(true); 
        webView.loadUrl("file:///android_asset/arbitrationOne.html");
        applyTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Reuses the incoming intent, redirected to ApplyArbitrationActivity, so whatever
                // extras opened this screen also reach the apply screen; finish then drops the
                // rules page from the back stack.
                intent.setClass(mActivity, ApplyArbitrationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        moreTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RuleOfArbitrationSuggestActivity.class);
                // TYPE APPLY makes the suggest screen load arbitrationTwo rather than
                // arbitrationThree.
                intent.putExtra("TYPE", "APPLY");
                startActivity(intent);
            }
        });
    }
    
    
}
