// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
// The groups live on EMServer; this keeps the logged-in user's local copies of them.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    /** Each user's local group copies, by group id. */
    private final Map<String, Map<String, EMGroup>> localGroups = new HashMap<String, Map<String, EMGroup>>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    private synchronized Map<String, EMGroup> local() {
        String user = user();
        Map<String, EMGroup> groups = localGroups.get(user);
        if (groups == null) {
            groups = new LinkedHashMap<String, EMGroup>();
            localGroups.put(user, groups);
        }
        return groups;
    }

    private static String user() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    private static String requireUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMError.NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    /** Creates a group owned by this user and keeps its local copy. */
    public EMGroup createPublicGroup(String groupName, String desc, String[] members,
                                     boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        // needApprovalRequired is ignored here; in the SDK it makes joining the group need the
        // owner's approval.
        EMGroup group = EMServer.createGroup(requireUser(), groupName, desc, members, maxUsers);
        createOrUpdateLocalGroup(group);
        return group;
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members,
                                     boolean needApprovalRequired) throws EaseMobException {
        return createPublicGroup(groupName, desc, members, needApprovalRequired, 0);
    }

    /** The group as the server has it now; the local copy is refreshed with it. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        requireUser();
        EMGroup group = EMServer.getGroup(groupId);
        synchronized (this) {
            if (local().containsKey(groupId)) {
                local().put(groupId, group);
            }
        }
        return group;
    }

    /** The groups this user is in, from the server; they replace the local copies. */
    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        List<EMGroup> groups = EMServer.groupsOf(requireUser());
        synchronized (this) {
            Map<String, EMGroup> local = local();
            local.clear();
            for (EMGroup group : groups) {
                local.put(group.getGroupId(), group);
            }
        }
        return groups;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groupId == null ? null : local().get(groupId);
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(local().values());
    }

    /** Local copies live in memory here: there is nothing to load. */
    public void loadAllGroups() {
        local();
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        local().put(group.getGroupId(), group);
    }

    public void joinGroup(String groupId) throws EaseMobException {
        String user = requireUser();
        EMServer.join(user, groupId);
        createOrUpdateLocalGroup(EMServer.getGroup(groupId));
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
        EMServer.addMembers(requireUser(), groupId, newMembers);
        refreshLocal(groupId);
    }

    public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        EMServer.removeMember(requireUser(), groupId, username);
        refreshLocal(groupId);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws EaseMobException {
        EMServer.rename(requireUser(), groupId, changedGroupName);
        refreshLocal(groupId);
    }

    /** Leaves a group; its local copy and conversation go. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        EMServer.leave(requireUser(), groupId);
        dropLocal(groupId);
    }

    /** Dissolves a group this user owns; its local copy and conversation go. */
    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        EMServer.dissolve(requireUser(), groupId);
        dropLocal(groupId);
    }

    private void refreshLocal(String groupId) throws EaseMobException {
        EMGroup group = EMServer.getGroup(groupId);
        synchronized (this) {
            if (local().containsKey(groupId)) {
                local().put(groupId, group);
            }
        }
    }

    private void dropLocal(String groupId) {
        synchronized (this) {
            local().remove(groupId);
        }
        EMChatManager.getInstance().deleteConversation(groupId);
    }
}
