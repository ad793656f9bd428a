/*
 * Read-only holder of a red packet receipt: the packet id, the creator id, the receiver's id and
 * name, and the receiveOver flag. It has getters only, and receiveOver reads 0 when it was never
 * set.
 */
package com.elnoren.mobile.chat;

/**
 * Sent in a command message when someone takes a red packet: who made it, who took it, and
 * whether it is now empty (receiveOver 1).
 */
public class PacketReceiveInfo {
    private String packetId;
    private String createId;
    private String receiveId;
    private String receiveName;
    private int receiveOver;

    public String getPacketId() {
        return packetId;
    }

    public String getCreateId() {
        return createId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public int getReceiveOver() {
        return receiveOver;
    }
}
