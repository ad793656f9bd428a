/*
 * Base for JavaScript-bridge handlers: each subclass sets actionName, matchesAction selects it for
 * an incoming action, handle receives the message, and triggerAction calls back into the page
 * through jsBridge.trigger. release drops the activity and web view, after which triggerAction
 * does nothing.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;

public abstract class BaseJsHandler implements JsActionHandler {
	protected Activity activity;
	protected static final int MAX_ENTRIES = 256;
	protected String actionName = "";
	protected WebView webView;
	/**
	 * Ids recorded by registerId, in insertion order and without duplicates.
	 */
	protected ArrayList<String> registeredIds = new ArrayList<String>();

	public BaseJsHandler(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public boolean matchesAction(String action) {
		// True only when both names are non-empty and equal, so a handler that keeps the default
		// empty actionName matches nothing.
		return !TextUtils.isEmpty(getActionName())
				&& !TextUtils.isEmpty(action)
				&& getActionName().equals(action) ? true : false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
		activity = null;
		webView = null;
	}

	public String getActionName() {
		return actionName;
	}

	public Activity getActivity() {
		return activity;
	}

	public void triggerCurrentAction(String msg) {
		triggerAction(getActionName(), msg);
	}

	public void triggerAction(String actionName, String msg) {
		// msg is inserted unquoted, so it must already be a JavaScript expression, e.g.
		// ("CLIENT_READ_BOOK", "{\"ok\":1}") loads javascript:jsBridge.trigger('CLIENT_READ_BOOK',
		// {"ok":1}).
		String url = String.format("jsBridge.trigger('%s', %s)", actionName, msg);
		if (webView != null) {
			webView.loadUrl("javascript:" + url);
		}
	}

	// Returns MAX_ENTRIES + 1 for an id that is already registered, otherwise the new count.
	public int registerId(String id) {
		// New ids return the list size after adding them, so the first distinct id gives 1 and the
		// second gives 2.
		int result = 0;
		boolean isRegistered = false;
		for (String registeredId : registeredIds) {
			if (id.equals(registeredId)) {
				result = MAX_ENTRIES + 1;
				isRegistered = true;
				break;
			}
		}
		if (!isRegistered) {
			registeredIds.add(id);
			result = registeredIds.size();
		}
		return result;
	}

	@Override
	public abstract void handle(String msg);
}
