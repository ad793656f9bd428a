/*
 * Returns to the main tab screen from any web application page, ignoring params.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.fanzhou.ui.WebClient;

/**
 * 从 web applications中退出
 */
public class ExitAllProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_EXIT_ALL";

	public ExitAllProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		// CLEAR_TOP finishes every activity above an existing MainTabActivity. SINGLE_TOP makes
		// that instance receive the intent in onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

}
