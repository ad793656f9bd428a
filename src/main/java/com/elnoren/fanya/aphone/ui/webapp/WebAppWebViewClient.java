/*
 * Keeps navigation inside WebAppActivity's WebView and records each new address in the activity's
 * url field. It also drives the activity's loading view: shown when a page starts, finished when
 * it ends. shouldOverrideUrlLoading loads the link itself and returns true, so links stay in the
 * same view.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebAppWebViewClient extends WebViewClient {
    final WebAppActivity activity;
    
    WebAppWebViewClient(WebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        activity.url = url;
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.url = url;
        activity.loadingView.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loadingView.finishLoading(true, null);
    }
}
