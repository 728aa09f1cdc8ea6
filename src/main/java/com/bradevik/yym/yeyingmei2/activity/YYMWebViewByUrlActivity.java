/*
 * Shows a web page whose address and title come from the launching intent: onCreate reads the
 * "Tag" and "url" extras, puts Tag in the title bar, wires the back button and loads the address
 * into the WebView with JavaScript turned on.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

/**
 * 按传入的地址显示网页
 */
public class YYMWebViewByUrlActivity extends BaseActivity {
    private WebView webView;
    private TextView tv_tag;
    String Tag = "";
    /**
     * Static, so it is shared by all instances; each new screen overwrites it in handleIntent
     * before loading.
     */
    private static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yym_url_webview);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        handleIntent();
        initwebview();
    }

    private void handleIntent() {
        // With no "Tag" extra this is null and the title view shows nothing.
        Tag = getIntent().getStringExtra("Tag");
        url = getIntent().getStringExtra("url");
    }

    private void initwebview() {
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_tag.setText(Tag);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
