/*
 * Closes the current page level when the web page asks, ignoring params.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.fanzhou.ui.WebClient;

/**
 * 从当前页面层级或页面中退出
 */
public class ExitLevelProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_EXIT_LEVEL";
	private Activity activity;

	public ExitLevelProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.activity = activity;
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		 finishUnlessMain();
	}

	public void finishUnlessMain() {
		// The main tab activity is never finished here, so a page hosted directly in it stays
		// open; a null activity is skipped.
		if (activity != null && !(activity instanceof MainTabActivity)) {
			activity.finish();
		}
	}

}
