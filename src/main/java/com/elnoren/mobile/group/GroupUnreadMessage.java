/*
 * A mutable bean pairing a group's id and name with one update time; it has no logic, so whoever
 * fills it decides which update is recorded.
 */
package com.elnoren.mobile.group;

/**
 * The unread marker of one group: the time of the group's last update that the user has not seen.
 */
public class GroupUnreadMessage {
    private String groupId;
    private String groupName;
    /**
     * A long that stays 0 until set, as Java defaults long fields.
     */
    private long lastUpdateTime;

    public GroupUnreadMessage() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
