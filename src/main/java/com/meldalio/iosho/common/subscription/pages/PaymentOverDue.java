package com.meldalio.iosho.common.subscription.pages;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the web page given in the "hostUrl" extra, where an overdue payment is made or the
 * subscription cancelled ("flag" true); back returns to the subscription info page.
 */
public class PaymentOverDue extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("hostUrl"));
    }
}
