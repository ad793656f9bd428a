/*
 * Describes one system message for display and carries the links to open or delete it. equals and
 * hashCode both go by id alone, so lists and sets treat two items with the same id as one message,
 * whatever their other fields hold.
 */
package com.elnoren.mobile.chat;

import android.text.TextUtils;

/**
 * One system message of a merged message kind (notices, course reminders...), as the server's
 * message list sends it. Two items are the same message when their ids are equal.
 */
public class MessageItem {
    private String id;
    private String title;
    private String subtitleStr;
    private String logo;
    private long time;
    private int isRead;
    private String deleteUrl;
    private int desType;
    private String desUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitleStr() {
        return subtitleStr;
    }

    public String getLogo() {
        return logo;
    }

    public long getTime() {
        return time;
    }

    /** 0 unread, 1 read. */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    /** 1: open desUrl as a link, 2: open it in the web viewer. */
    public int getDesType() {
        return desType;
    }

    public String getDesUrl() {
        return desUrl;
    }

    @Override
    public boolean equals(Object o) {
        // The result depends on this item having a non-null id: with a null id it is false for any
        // argument, and hashCode gives 0. For example, two items with id "a" are equal even when
        // their titles differ.
        return o instanceof MessageItem && id != null && TextUtils.equals(id, ((MessageItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
