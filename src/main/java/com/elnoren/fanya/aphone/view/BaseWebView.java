/*
 * WebView configured entirely in its constructor. It turns JavaScript on, sets UTF-8 as the
 * default text encoding, puts WebConfig.userAgentPrefix before the stock user agent, and installs
 * a plain WebViewClient.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.fanya.common.WebConfig;

/** A web view for course pages: scripts on, and links stay inside the view. */
public class BaseWebView extends WebView {

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// The prefix goes first, so with the default prefix every user agent begins "fanya-android
		// " and the device's own string follows unchanged.
		settings.setUserAgentString(WebConfig.userAgentPrefix + settings.getUserAgentString());
		setWebViewClient(new WebViewClient());
	}
}
