/*
 * Closes the web application screen and reports back to the caller with RESULT_OK and a goBack
 * flag.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;

/**
 * 从webApp中退出
 */
public class ExitWebappProtocol extends JsProtocolBase {

	private final static String PROTOCOL = "CLIENT_EXIT_WEBAPP";

	public ExitWebappProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.protocolName = PROTOCOL;
	}

	@Override
	public void onJsRequest(String params) {
		goBackWithResult();
	}

	public void goBackWithResult() {
		Intent intent = new Intent();
		intent.putExtra("goBack", true);
		// The result is set before finish so the caller's onActivityResult sees RESULT_OK with
		// goBack true.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; this protocol starts no activity of its own.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
