/*
 * Handles CLIENT_OPEN_REMIND by asking RemindNavigator to open the remind box from the hosting
 * activity; the data sent with the call is ignored.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.reminder.d.RemindNavigator;
import com.fanzhou.ui.WebClient;

/**
 * 打开提醒盒子
 */
public class OpenRemindProtocol extends JsProtocolBase {

    public OpenRemindProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_REMIND";
    }

    @Override
    public void execute(String data) {
        RemindNavigator.openRemindBox(getActivity());
    }

}
