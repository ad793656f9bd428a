// Stands in for the IM vendor's server, which can't be had: kept in this process. It holds the
// chat groups and the messages waiting for users who are not logged in, and hands each sent
// message to its receivers. The app's backend stand-in creates group chats here (createGroup).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EMServer {
    private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
    private static long lastGroupId;

    private EMServer() {
    }

    /** Creates a group owned by owner with the given members (the owner is added to them). */
    public static synchronized EMGroup createGroup(String owner, String name, String description,
                                                   String[] members, int maxUsers) {
        long id = Math.max(System.currentTimeMillis() * 1000, lastGroupId + 1);
        lastGroupId = id;
        EMGroup group = new EMGroup(String.valueOf(id));
        group.groupName = name;
        group.description = description;
        group.owner = owner;
        group.members.add(owner);
        if (members != null) {
            for (String member : members) {
                if (member != null && !group.members.contains(member)) {
                    group.members.add(member);
                }
            }
        }
        if (maxUsers > 0) {
            group.maxUsers = maxUsers;
        }
        groups.put(group.groupId, group);
        return group.copy();
    }

    /** The group as the server holds it (the app's backend reads it). */
    public static EMGroup group(String groupId) throws EaseMobException {
        return getGroup(groupId);
    }

    static synchronized EMGroup getGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException(EMError.GROUP_NOT_EXIST, "group " + groupId + " does not exist");
        }
        return group.copy();
    }

    static synchronized boolean hasGroup(String groupId) {
        return groups.containsKey(groupId);
    }

    static synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> result = new ArrayList<EMGroup>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(user)) {
                result.add(group.copy());
            }
        }
        return result;
    }

    public static synchronized void addMembers(String actor, String groupId, String[] users) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!group.members.contains(actor)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, actor + " is not in group " + groupId);
        }
        for (String user : users) {
            if (!group.members.contains(user)) {
                if (group.members.size() >= group.maxUsers) {
                    throw new EaseMobException(EMError.GROUP_FULL, "group " + groupId + " is full");
                }
                group.members.add(user);
            }
        }
    }

    static synchronized void join(String user, String groupId) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!group.members.contains(user)) {
            if (group.members.size() >= group.maxUsers) {
                throw new EaseMobException(EMError.GROUP_FULL, "group " + groupId + " is full");
            }
            group.members.add(user);
        }
    }

    static synchronized void removeMember(String actor, String groupId, String user) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!actor.equals(group.owner)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, "only the owner removes members");
        }
        if (user.equals(group.owner)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, "the owner can't be removed");
        }
        group.members.remove(user);
    }

    static synchronized void leave(String user, String groupId) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (user.equals(group.owner)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, "the owner can't leave: dissolve the group");
        }
        if (!group.members.remove(user)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, user + " is not in group " + groupId);
        }
    }

    static synchronized void dissolve(String user, String groupId) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!user.equals(group.owner)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, "only the owner dissolves a group");
        }
        groups.remove(groupId);
    }

    static synchronized void rename(String user, String groupId, String name) throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!group.members.contains(user)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, user + " is not in group " + groupId);
        }
        group.groupName = name;
    }

    /** A member changes the group's name and its description (either left as it is when null). */
    public static synchronized void update(String user, String groupId, String name, String description)
            throws EaseMobException {
        EMGroup group = requireGroup(groupId);
        if (!group.members.contains(user)) {
            throw new EaseMobException(EMError.PERMISSION_DENIED, user + " is not in group " + groupId);
        }
        if (name != null) {
            group.groupName = name;
        }
        if (description != null) {
            group.description = description;
        }
    }

    private static EMGroup requireGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException(EMError.GROUP_NOT_EXIST, "group " + groupId + " does not exist");
        }
        return group;
    }

    /** Who receives a sent message: the other user, or every other member of the group. */
    static synchronized List<String> receivers(EMMessage message) throws EaseMobException {
        List<String> result = new ArrayList<String>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            result.add(message.getTo());
        } else {
            EMGroup group = requireGroup(message.getTo());
            if (!group.members.contains(message.getFrom())) {
                throw new EaseMobException(EMError.PERMISSION_DENIED, message.getFrom() + " is not in group " + group.groupId);
            }
            for (String member : group.members) {
                if (!member.equals(message.getFrom())) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    static synchronized void keepOffline(String user, EMMessage message) {
        List<EMMessage> list = offline.get(user);
        if (list == null) {
            list = new ArrayList<EMMessage>();
            offline.put(user, list);
        }
        list.add(message);
    }

    /**
     * Starts the server afresh with the backend's fresh store: no groups, no waiting messages, and
     * no conversations kept by the device's client (a new install).
     */
    public static synchronized void reset() {
        groups.clear();
        offline.clear();
        EMChatManager.getInstance().clearDevice();
    }

    static synchronized List<EMMessage> takeOffline(String user) {
        List<EMMessage> list = offline.remove(user);
        return list == null ? new ArrayList<EMMessage>() : list;
    }
}
