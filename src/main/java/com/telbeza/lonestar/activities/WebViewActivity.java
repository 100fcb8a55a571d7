package com.telbeza.lonestar.activities;

import android.os.Bundle;
import android.webkit.WebView;

// A web page of the vendor's (MedBeats, drug shortages) given by the web_view_url extra
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_view_url"));
    }
}
