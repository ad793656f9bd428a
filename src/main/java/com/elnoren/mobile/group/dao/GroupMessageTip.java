package com.elnoren.mobile.group.dao;

/**
 * The stored tip state of one group for one user: the last update seen and whether red tips are
 * suppressed.
 */
public class GroupMessageTip {
    private String uid;
    private String groupId;
    private long updateTime;
    private int suppressTip;

    public GroupMessageTip() {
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSuppressTip() {
        return suppressTip;
    }

    public void setSuppressTip(int suppressTip) {
        this.suppressTip = suppressTip;
    }
}
