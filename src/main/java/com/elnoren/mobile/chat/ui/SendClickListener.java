/*
 * Send-button handler that calls sendRedPacket; the button is clickable only while
 * refreshSendButton's checks pass.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * 发送
 */
class SendClickListener implements View.OnClickListener {
    private final CreateRedPacketFragment context;

    SendClickListener(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        this.context.sendRedPacket();
    }
}
