/*
 * Keeps every navigation inside the fragment's WebView and copies the current address into
 * WebAppFragment.url, so the fragment's retry action reloads the latest page. The fragment's
 * loading view is shown when a page starts and finished when it ends.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FragmentWebViewClient extends WebViewClient {

    final WebAppFragment fragment;

    FragmentWebViewClient(WebAppFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link in this same view and returning true means a clicked link never leaves
        // the fragment's WebView.
        view.loadUrl(url);
        fragment.url = url;
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.url = url;
        fragment.loadingView.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.loadingView.finishLoading(true, null);
    }
}
