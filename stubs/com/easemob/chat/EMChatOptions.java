// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The user's chat settings: the users and groups whose messages bring no notification. */
public class EMChatOptions {
    /**
     * Only these two lists exist here; the SDK's options also hold sound, vibration and other
     * notification settings.
     */
    private List<String> usersOfNotificationDisabled = new ArrayList<String>();
    private List<String> groupsOfNotificationDisabled = new ArrayList<String>();

    public List<String> getUsersOfNotificationDisabled() {
        return usersOfNotificationDisabled;
    }

    public void setUsersOfNotificationDisabled(List<String> users) {
        this.usersOfNotificationDisabled = users == null ? new ArrayList<String>() : users;
    }

    public List<String> getGroupsOfNotificationDisabled() {
        return groupsOfNotificationDisabled;
    }

    public void setGroupsOfNotificationDisabled(List<String> groups) {
        this.groupsOfNotificationDisabled = groups == null ? new ArrayList<String>() : groups;
    }
}
