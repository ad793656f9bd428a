/*
 * Picks a target group and opens topic creation in it, trying three sources in order: groups from
 * the forward history, the group returned by the school circle URL, then the first of the
 * fragment's own groups. Each success stores the group in fragment.targetGroup, calls
 * createTopicInGroup and clears forwardLoading. When every source comes up empty, a join-a-group
 * toast is posted to the fragment's handler instead, and forwardLoading is left as it was.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ForwardHistoryLoader implements Runnable {
    final GroupListFragment fragment;

    ForwardHistoryLoader(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public void run() {
        List<ForwardHistory> histories = new ForwardHistoryManager().getHistoryList(fragment.context, 1, 10);
        List arrayList = new ArrayList();
        if (histories != null && !histories.isEmpty()) {
            for (ForwardHistory history : histories) {
                Group group;
                // Only histories without a Group object are parsed from JSON. Entries that already
                // have a group use it directly.
                if (history.getGroup() == null) {
                    group = JsonHelper.getInstance().fromJson(history.getJson(), Group.class);
                } else {
                    group = history.getGroup();
                }
                // Entries whose group is still null after parsing are skipped, so arrayList can be
                // shorter than histories.
                if (group != null) {
                    arrayList.add(group);
                }
            }
            // The first group that survived parsing becomes the target, so history order decides
            // which one is used.
            this.fragment.targetGroup = (Group) arrayList.get(0);
            GroupListFragment.createTopicInGroup(this.fragment, this.fragment.targetGroup);
            this.fragment.forwardLoading = false;
        } else {
            String url = UrlBuilder.schoolCircleUrl(this.fragment.context);
            try {
                String response = HttpRequestUtils.get(url);
                JSONObject jSONObject = new JSONObject(response);
                // Only result 1 sets targetGroup; bad JSON or a missing data object throws inside
                // the try and leaves the field as it was.
                if (jSONObject.optInt("result") == 1) {
                    this.fragment.targetGroup = JsonHelper.getInstance().fromJson(jSONObject.optJSONObject("data").toString(), Group.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This tests the field itself, so a targetGroup set before run also counts as found
            // here.
            if (this.fragment.targetGroup != null) {
                GroupListFragment.createTopicInGroup(this.fragment, this.fragment.targetGroup);
                this.fragment.forwardLoading = false;
            } else {
                List groupList = this.fragment.groups;
                if (!this.fragment.groups.isEmpty()) {
                    this.fragment.targetGroup = (Group) groupList.get(0);
                    GroupListFragment.createTopicInGroup(this.fragment, this.fragment.targetGroup);
                    this.fragment.forwardLoading = false;
                } else {
                    // The toast goes through the fragment's handler rather than being shown from
                    // this runnable.
                    this.fragment.handler.post(new NeedJoinGroupToast(this));
                }
            }
        }
    }
}
