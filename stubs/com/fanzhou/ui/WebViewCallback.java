// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** Hears what a WebClient's page does; every step does nothing until overridden. */
public class WebViewCallback {

    /** True when the URL was handled here and the page must not load it. */
    public boolean onOverridUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onGoBackOrForward(int steps) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
