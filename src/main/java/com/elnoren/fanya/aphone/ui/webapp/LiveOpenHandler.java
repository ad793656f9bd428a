/*
 * Bridge handler for the CLIENT_OPEN_LIVE action that passes a non-empty message unchanged to the
 * session's openLive; empty messages are ignored.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.app.Activity;
import android.webkit.WebView;

import com.elnoren.fanya.aphone.AphoneSession;
import com.fanzhou.util.StringUtils;

public class LiveOpenHandler extends BaseJsHandler{

	public LiveOpenHandler(Activity activity, WebView webView) {
		super(activity, webView);
		actionName = "CLIENT_OPEN_LIVE";
	}

	@Override
	public void handle(String msg) {
		if(!StringUtils.isEmpty(msg)){
			AphoneSession.getInstance().openLive(activity, msg);
		}
	}
}
