package com.elnoren.mobile.chat.bean;

/**
 * The group (circle) that a group chat belongs to, as the server lists it for the chat.
 */
public class GroupChatInfo {
    private String groupChatId;
    private String groupId;
    private String bbsid;
    private String name;

    public String getGroupChatId() {
        return groupChatId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getName() {
        return name;
    }
}
