/*
 * Handles CLIENT_OPEN_PACKET by posting the page's raw data string, unparsed, inside an
 * OpenPacketEvent on the default EventBus, so whatever subscribes to that event does the work.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.chat.event.OpenPacketEvent;
import com.fanzhou.ui.WebClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 初始化拆红包界面 EventBus
 */
public class OpenPacketProtocol extends JsProtocolBase {

    public OpenPacketProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_PACKET";
    }

    @Override
    public void execute(String data) {
        EventBus.getDefault().post(new OpenPacketEvent(data));
    }

}
