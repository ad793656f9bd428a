/*
 * Holds a group's id, its member list and a separate member count, each with plain accessors.
 * membersSize is stored on its own and is not computed from listMember, so the two can differ
 * unless callers set both.
 */
package com.elnoren.mobile.chat.bean;

import java.util.List;

/**
 * The members of a group chat kept on this device, for groups whose member list the IM side has
 * not loaded.
 */
public class ChatGroupHelp {
    private String id;
    private List<String> listMember;
    private int membersSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getListMember() {
        return listMember;
    }

    public void setListMember(List<String> listMember) {
        this.listMember = listMember;
    }

    public int getMembersSize() {
        return membersSize;
    }

    public void setMembersSize(int membersSize) {
        this.membersSize = membersSize;
    }
}
