/*
 * Either reloads the WebClient at once or leaves a pending refresh on the fragment for later. The
 * page gets no direct reply, and errors are only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 页面刷新: {"reload": 1} loads the page again; otherwise {"type": n} marks a refresh event of that
 * type for the page, sent to it when the viewer shows again.
 */
public class PageRefreshProtocol extends JsProtocolBase {

    private final WebAppViewerFragment fragment;

    public PageRefreshProtocol(Activity activity, WebClient webClient, WebAppViewerFragment fragment) {
        super(activity, webClient);
        clientName = "CLIENT_PAGE_REFRESH";
        this.fragment = fragment;
    }

    @Override
    public void execute(String data) {
        try {
            // Null or empty data is parsed as {} instead of throwing, which leads to the
            // pending-refresh branch with type 0.
            JSONObject json = new JSONObject(data == null || data.length() == 0 ? "{}" : data);
            // reload takes precedence over type: {"reload":1,"type":3} only reloads.
            if (json.optInt("reload") == 1) {
                webClient.reload();
            } else {
                fragment.setPendingRefresh(true, json.optInt("type"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
