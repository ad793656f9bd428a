/*
 * Passes the raw request string, unparsed, to AphoneSession.openLive together with the hosting
 * activity. Nothing is sent back to the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.fanya.aphone.AphoneSession;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

/**
 * 打开直播: the live the page describes ({"description": stream parameters}) is opened as the
 * course pages open theirs.
 */
public class OpenLiveProtocol extends JsProtocolBase {

    public OpenLiveProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_LIVE";
    }

    @Override
    public void execute(String data) {
        // Null or empty data is skipped, so openLive never receives an empty request; any other
        // string is passed through unchanged.
        if (!StringUtils.isEmpty(data)) {
            AphoneSession.getInstance().openLive(activity, data);
        }
    }
}
