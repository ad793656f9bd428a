/*
 * Passes its activity and web client unchanged to JsProtocolBase and sets no client name, so each
 * subclass must set clientName itself.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

/**
 * The protocol base under the name the web viewer's own protocols use: the same as
 * {@link JsProtocolBase}. Without a name it answers no request.
 */
public class WebViewProtocolBase extends JsProtocolBase {

    public WebViewProtocolBase(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }
}
