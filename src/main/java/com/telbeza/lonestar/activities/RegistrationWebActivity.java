package com.telbeza.lonestar.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.util.PrefUtils;

public class RegistrationWebActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("lonestar://registered")) {
                    // Returning false lets the WebView load every other URL itself.
                    return false;
                }
                Uri uri = Uri.parse(url);
                PrefUtils.linkSkyscapeAccount(uri.getQueryParameter("customer_id"), uri.getQueryParameter("email"),
                        uri.getQueryParameter("first_name"), uri.getQueryParameter("last_name"));
                finish();
                return true;
            }
        });
    }

    @Override
    protected String getUrl() {
        return getString(R.string.registration_url);
    }
}
