/*
 * Group selection callback that passes the chosen groups to the activity for forwarding.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.ArrayList;
import java.util.List;

class GroupListCallback2
        implements GroupSelector.SelectionCallback {
    final ForwardActivity activity;

    GroupListCallback2(ForwardActivity forwardactivity) {
        activity = forwardactivity;
    }

    public void onGroupsSelected(List<Group> list) {
        // The groups are copied before the caller's list is cleared, so the forward still gets
        // them after the source list is emptied.
        ArrayList arraylist = new ArrayList();
        arraylist.addAll(list);
        list.clear();
        activity.orderLocked = false;
        activity.forwardToGroups(arraylist);
    }
}
