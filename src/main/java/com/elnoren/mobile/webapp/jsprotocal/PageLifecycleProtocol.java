/*
 * A request only arms the protocol. From then on, each call to onResume sends a resume message to
 * the page under this protocol's name. The flag is never cleared, so one request lasts for the
 * object's lifetime, and onResume before any request sends nothing.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

/**
 * 页面生命周期: once the page has asked for it, it hears CLIENT_PAGE_LIFECYCLE {"state": "resume"}
 * each time its viewer shows again (back from another screen).
 */
public class PageLifecycleProtocol extends JsProtocolBase {

    private boolean listening;

    public PageLifecycleProtocol(Activity activity, WebClient webClient, View rootView, WebViewerParams params,
                                 WebAppViewerFragment fragment) {
        super(activity, webClient);
        clientName = "CLIENT_PAGE_LIFECYCLE";
    }

    @Override
    public void execute(String data) {
        listening = true;
    }

    public void onResume() {
        if (listening) {
            replyToBridge("{\"state\":\"resume\"}");
        }
    }
}
