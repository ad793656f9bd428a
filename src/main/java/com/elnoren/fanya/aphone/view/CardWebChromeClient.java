/*
 * Chrome client that watches the load progress of a CardWebView. When progress reaches 100 it
 * calls the view's loadingListener with true.
 */
package com.elnoren.fanya.aphone.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Tells the card's load listener once the card page has fully loaded. */
class CardWebChromeClient extends WebChromeClient {
	final CardWebView webView;

	CardWebChromeClient(CardWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// A null listener skips the call. Nothing here limits the call to once per page.
		if (newProgress == 100 && webView.loadingListener != null) {
			webView.loadingListener.onload(true);
		}
	}
}
