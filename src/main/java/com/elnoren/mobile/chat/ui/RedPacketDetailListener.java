/*
 * On click, opens the stored red packet's web page through openRedPacket with false, which puts 0
 * into the page URL.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.RedPacketForOpen;

class RedPacketDetailListener implements View.OnClickListener {
    final RedPacketForOpen packet;
    final RedPacketOpenFragment owner;

    RedPacketDetailListener(RedPacketOpenFragment owner, RedPacketForOpen packet) {
        this.owner = owner;
        this.packet = packet;
    }

    public void onClick(View v) {
        owner.openRedPacket(packet.getId(), false);
    }
}
