/*
 * Picks the fragment's selectedGroup, then calls buildUnreadMessage on it and clears isSyncing.
 * Groups from the forward history are preferred. Without history, the server's default-group reply
 * is tried, then the local leaf groups. When every source is empty, a GroupReloadRunnable is
 * posted to the owner's handler instead, and isSyncing is left as it was.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class GroupLoadRunnable implements Runnable {
    final ShareDynamicFragment owner;

    GroupLoadRunnable(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    public void run() {
        ForwardHistoryManager forwardHistoryManager = new ForwardHistoryManager();
        // A fresh manager reads the stored forward-history entries; a null result is handled the
        // same as an empty list.
        List<ForwardHistory> forwardHistories = forwardHistoryManager.getForwardHistory(owner.context, 1, 10);
        List<Group> groups = new ArrayList<Group>();
        if (forwardHistories == null || forwardHistories.isEmpty()) {
            // No forward history: ask the server for a group, then fall back to the first local group
            String reqUrl = ApiUrls.getDefaultGroupUrl(owner.context);
            try {
                String result = HttpRequestUtils.get(reqUrl);
                JSONObject json = new JSONObject(result);
                // Only a reply whose result field is 1 sets selectedGroup; any failure, including
                // a missing data object, ends in the catch and leaves selectedGroup unchanged.
                if (json.optInt("result") == 1) {
                    JSONObject data = json.optJSONObject("data");
                    owner.selectedGroup = JsonHelper.getInstance().fromJson(data.toString(), Group.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (owner.selectedGroup == null) {
                List<Group> list = owner.groupManager.getLeafGroups();
                if (list.isEmpty()) {
                    // On this path no group is chosen and buildUnreadMessage is not called; the
                    // handler-posted reload starts the group-list load instead.
                    owner.handler.post(new GroupReloadRunnable(this));
                } else {
                    owner.selectedGroup = list.get(0);
                    owner.buildUnreadMessage(owner.selectedGroup);
                    owner.isSyncing = false;
                }
            } else {
                owner.buildUnreadMessage(owner.selectedGroup);
                owner.isSyncing = false;
            }
        } else {
            // An entry's own group is used; otherwise a group is parsed from the stored JSON,
            // and entries that fail to parse are skipped.
            for (ForwardHistory forwardHistory : forwardHistories) {
                Group group = forwardHistory.getGroup();
                if (group == null) {
                    group = JsonHelper.getInstance().fromJson(forwardHistory.getJson(), Group.class);
                }
                if (group != null) groups.add(group);
            }
            // If no entry produced a group, the local leaf groups are used, then the handler reload.
            if (groups.isEmpty()) {
                groups.addAll(owner.groupManager.getLeafGroups());
            }
            if (groups.isEmpty()) {
                owner.handler.post(new GroupReloadRunnable(this));
                return;
            }
            // Order follows the history list: with three entries where the second has no group and
            // its JSON parses to null, groups holds two, and the first entry's group is selected.
            owner.selectedGroup = groups.get(0);
            owner.buildUnreadMessage(owner.selectedGroup);
            owner.isSyncing = false;
        }
    }
}
