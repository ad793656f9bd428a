/*
 * On click, opens the login info screen for the red packet sender's uid, using the owning
 * fragment's host activity as the context.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.RedPacketForOpen;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

class RedPacketSenderClickListener implements View.OnClickListener {
    final RedPacketForOpen packet;
    final RedPacketOpenFragment owner;

    RedPacketSenderClickListener(RedPacketOpenFragment owner, RedPacketForOpen packet) {
        this.owner = owner;
        this.packet = packet;
    }

    public void onClick(View v) {
        LoginInfoActivity.startLoginInfo(owner.hostActivity, packet.getUid());
    }
}
