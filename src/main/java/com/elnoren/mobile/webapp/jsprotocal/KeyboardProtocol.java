/*
 * Shows or hides the soft keyboard through the InputMethodManager. Showing targets the WebView,
 * while hiding uses the window token of the root view the host passed in.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 软键盘: {"show": 1} brings up the soft keyboard for the page, {"show": 0} hides it.
 */
public class KeyboardProtocol extends JsProtocolBase {

    private final View rootView;

    public KeyboardProtocol(Activity activity, WebClient webClient, View rootView) {
        super(activity, webClient);
        clientName = "CLIENT_KEYBOARD";
        this.rootView = rootView;
    }

    @Override
    public void execute(String data) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View target = webClient.getWebView();
            if (new JSONObject(data).optInt("show") == 1) {
                // The WebView gets focus first because showSoftInput acts on the focused view;
                // without focus the request can be ignored.
                target.requestFocus();
                imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // Any value other than 1 hides the keyboard, including a missing show key, for
                // which optInt gives 0.
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
