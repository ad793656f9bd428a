/*
 * On click, grabs the stored red packet through openRedPacket with true, which puts 1 into the
 * page URL.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.RedPacketForOpen;

class RedPacketGrabListener implements View.OnClickListener {
    final RedPacketForOpen packet;
    final RedPacketOpenFragment owner;

    RedPacketGrabListener(RedPacketOpenFragment owner, RedPacketForOpen packet) {
        this.owner = owner;
        this.packet = packet;
    }

    public void onClick(View v) {
        owner.openRedPacket(packet.getId(), true);
    }
}
