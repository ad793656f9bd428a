// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A chat group: its id, name, description, owner and members (the owner among them). */
public class EMGroup {
    String groupId;
    String groupName;
    String description;
    String owner;
    List<String> members = new ArrayList<String>();
    int maxUsers = 2000;
    int affiliationsCount;
    boolean isPublic = true;
    boolean allowInvites = true;

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    EMGroup copy() {
        EMGroup copy = new EMGroup(groupId);
        copy.groupName = groupName;
        copy.description = description;
        copy.owner = owner;
        copy.members = new ArrayList<String>(members);
        copy.maxUsers = maxUsers;
        copy.affiliationsCount = members.size();
        copy.isPublic = isPublic;
        copy.allowInvites = allowInvites;
        return copy;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized void setMembers(List<String> members) {
        this.members = new ArrayList<String>(members);
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    /** How many users the group has, as the server last told (or as set by the app). */
    public int getAffiliationsCount() {
        return affiliationsCount;
    }

    public void setAffiliationsCount(int affiliationsCount) {
        this.affiliationsCount = affiliationsCount;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isAllowInvites() {
        return allowInvites;
    }

    @Override
    public String toString() {
        return groupName;
    }
}
