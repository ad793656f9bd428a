/*
 * Passes true to fragment.setToolbarVisible only for {"show": 1}. Zero, other numbers or a missing
 * key hide the toolbar. Invalid JSON is caught before the call, so the toolbar keeps its state.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 工具栏: {"show": 1} shows the viewer's title bar (client toolbar), {"show": 0} hides it.
 */
public class ToolbarProtocol extends JsProtocolBase {

    private final WebAppViewerFragment fragment;

    public ToolbarProtocol(Activity activity, WebAppViewerFragment fragment, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_TOOLBAR";
        this.fragment = fragment;
    }

    @Override
    public void execute(String data) {
        try {
            fragment.setToolbarVisible(new JSONObject(data).optInt("show") == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
