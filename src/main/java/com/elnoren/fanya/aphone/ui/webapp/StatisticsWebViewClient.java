/*
 * Web view client for the statistics screen that keeps every link inside the same view, records
 * each url in currentUrl for retry, and shows the loading view from page start until page finish.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class StatisticsWebViewClient extends WebViewClient {
	
	final StatisticsWebAppActivity activity;
	
	StatisticsWebViewClient(StatisticsWebAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the url here keeps the navigation in this web view instead
		// of handing it to another app.
		view.loadUrl(url);
		activity.currentUrl = url;
		return true;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.currentUrl = url;
		activity.loadingView.showLoading();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingView.finishLoading(true, null);
	}
}
