package com.telbeza.lonestar.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbeza.lonestar.R;
import com.telbeza.lonestar.util.PrefUtils;

// The vendor's sign-in page; its completion URL links the account
public class RegistrationWebActivity extends BaseActivity {
    private static final String COMPLETION_URL = "lonestar://registered";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(COMPLETION_URL)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                PrefUtils.linkSkyscapeAccount(uri.getQueryParameter("customer_id"), uri.getQueryParameter("email"),
                        uri.getQueryParameter("first_name"), uri.getQueryParameter("last_name"));
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getString(R.string.registration_url));
    }
}
