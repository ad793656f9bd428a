/*
 * Read-only holder of a red packet's id, sender uid, name and picture, title and content, plus two
 * integer codes, status and packetType. An integer that was never set reads as 0, which matches
 * none of the codes the class comment lists.
 */
package com.elnoren.mobile.chat;

/**
 * A red packet as its open screen shows it: its sender, status (1 can be taken, -1 taken by this
 * user already) and kind (1 random amounts, 3 for one person).
 */
public class RedPacketForOpen {
    private String id;
    private String uid;
    private String name;
    private String picture;
    private String title;
    private String content;
    private int status;
    private int packetType;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getPacketType() {
        return packetType;
    }
}
