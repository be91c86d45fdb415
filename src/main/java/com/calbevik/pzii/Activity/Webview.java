/*
 * Loads the URL from the intent's "url" extra into an in-app WebView with JavaScript enabled and
 * keeps link navigation inside the view. The action-bar up arrow acts as Back.
 */
package com.calbevik.pzii.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.R;

/**
 * Shows the page of the extra "url" inside the app.
 */
public class Webview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would leave for an external browser; a plain
        // client keeps them in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
