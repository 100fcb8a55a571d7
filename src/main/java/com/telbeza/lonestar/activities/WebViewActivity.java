/*
 * Full-screen WebView with JavaScript enabled that loads getUrl(). By default that is the intent's
 * web_view_url extra, and RegistrationWebActivity overrides it.
 */
package com.telbeza.lonestar.activities;

import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends BaseActivity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setContentView(mWebView);
        mWebView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("web_view_url");
    }
}
