/*
 * Lets the page read or change the viewer's toolbar mode. The fragment applies a new mode, and the
 * reply is then read back from the shared viewer parameters, so the page learns the value that
 * params holds after the change.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 客户端工具栏类型: {"toolbarType": n} switches the viewer to that toolbar mode (1 shows the
 * client's title bar, others hide it); the page hears the mode now in use.
 */
public class ClientToolProtocol extends JsProtocolBase {

    private final WebViewerParams params;
    private final WebAppViewerFragment fragment;

    public ClientToolProtocol(Activity activity, WebClient webClient, WebViewerParams params, WebAppViewerFragment fragment) {
        super(activity, webClient);
        clientName = "CLIENT_TOOLBAR_TYPE";
        this.params = params;
        this.fragment = fragment;
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("toolbarType")) {
                fragment.setUseClientTool(json.optInt("toolbarType"));
            }
            // The reply is sent even when no toolbarType was given, so a request of {} only
            // queries the current mode. The value is read from params after the fragment's call,
            // never taken from the request.
            replyToBridge("{\"toolbarType\":" + params.getUseClientTool() + "}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
