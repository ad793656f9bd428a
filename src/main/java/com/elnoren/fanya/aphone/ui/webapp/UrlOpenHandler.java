/*
 * Bridge handler for CLIENT_OPEN_URL that passes a non-empty message, taken as a url, to the
 * session's openUrl; empty messages are ignored.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elnoren.fanya.aphone.AphoneSession;

public class UrlOpenHandler extends BaseJsHandler {
	
	public UrlOpenHandler(Activity activity, WebView webView) {
		super(activity, webView);
		actionName = "CLIENT_OPEN_URL";
	}

	@Override
	public void handle(String msg) {
		openUrl(msg);
	}
	
	public void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			AphoneSession.getInstance().openUrl(activity, url);
		}
	}
}
