/*
 * Parses the request into viewer parameters. When they carry a non-blank url, an OpenUrlProtocol
 * built for the call opens the viewer screen, so both protocols open viewers the same way.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebViewerParamsParser;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtil;

/**
 * 新窗口打开: the link (viewer parameters: url, title, toolbarType, ...) opens in a new viewer
 * screen rather than in place.
 */
public class OpenNewWindowProtocol extends JsProtocolBase {

    public OpenNewWindowProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_NEW_WINDOW";
    }

    @Override
    public void execute(String data) {
        WebViewerParams params = StringUtil.isBlank(data) ? null : WebViewerParamsParser.parseParams(data);
        // Blank data is not parsed at all. A null parse result or a blank url opens nothing.
        if (params != null && !StringUtil.isBlank(params.getUrl())) {
            new OpenUrlProtocol(activity, webClient, 1).openViewerActivity(params);
        }
    }
}
