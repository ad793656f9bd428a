package com.elnoren.mobile.chat.event;

/**
 * Posted when the silent (all muted) mode of a group chat is switched.
 */
public class GroupSilentEvent {
    private final String groupId;
    private final boolean silent;

    public GroupSilentEvent(String groupId, boolean silent) {
        this.groupId = groupId;
        this.silent = silent;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isSilent() {
        return silent;
    }
}
