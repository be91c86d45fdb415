/*
 * Runs the package payment inside an AdvancedWebView, pointed at a server page built from the
 * launching Intent's "packageid" and "coupanid" extras and the session's user id. The activity's
 * lifecycle, activity results and back presses are forwarded to the web view, and the page-event
 * callbacks are left empty.
 */
package com.calbevik.pzii.Employee;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.calbevik.pzii.Employee.Utils.SessionManager;
import com.calbevik.pzii.R;

import java.util.HashMap;

import im.delight.android.webview.AdvancedWebView;

public class PaymentPage extends AppCompatActivity implements AdvancedWebView.Listener {
    private AdvancedWebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_page_emp);
        // Turns on the window's built-in progress indicator.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        mWebView.setListener(this, this);
        Intent i = getIntent();
        String pid = i.getStringExtra("packageid");
        String coupanid = i.getStringExtra("coupanid");
        SessionManager sm = new SessionManager(this);
        HashMap<String, String> user = sm.getUserDetails();
        String cid = user.get("id");
        // The page receives the package id as "id", the coupon extra as "cid" and the session user
        // id as "uid". A missing extra concatenates into the query as "null".
        Log.d("url",  "onCreate: https://portal.example/client/app_payment.php?id="+pid + "&cid="+coupanid +"&uid="+cid);
        mWebView.loadUrl("https://portal.example/client/app_payment.php?id="+pid + "&cid="+coupanid +"&uid="+cid);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // AdvancedWebView returns false when it has consumed the back press by moving back in its
        // own history. Only when it returns true does the activity close.
        if (!mWebView.onBackPressed()) { return; }
        super.onBackPressed();
    }

    /**
     * These callbacks satisfy AdvancedWebView.Listener and do nothing, so page loads, errors,
     * downloads and external links get no extra handling here.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
