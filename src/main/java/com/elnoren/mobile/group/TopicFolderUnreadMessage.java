/*
 * Plain record of one user's read state for one folder, keyed by uid, groupId and folderId.
 * lastUpdateTime starts at 0 and cancelUnreadMsgRemind at false until they are set.
 */
package com.elnoren.mobile.group;

/**
 * The read state of a topic folder for one user: the last update time seen, and whether its unread
 * tip is cancelled.
 */
public class TopicFolderUnreadMessage {
    /**
     * Ids are strings here, while TopicFolder.id is an int, so callers must convert when matching
     * the two.
     */
    private String uid;
    private String groupId;
    private String folderId;
    private long lastUpdateTime;
    private boolean cancelUnreadMsgRemind;

    public TopicFolderUnreadMessage() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Only the flag is stored; nothing here resets lastUpdateTime when the tip is cancelled.
     */
    public void setCancelUnreadMsgRemind(boolean cancelUnreadMsgRemind) {
        this.cancelUnreadMsgRemind = cancelUnreadMsgRemind;
    }
    public boolean isCancelUnreadMsgRemind() {
        return cancelUnreadMsgRemind;
    }
}
