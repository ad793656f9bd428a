/*
 * Turns the groups chosen in the group selector into group attachments on the editor. It builds
 * group info objects from the selection, filters them, and shows them through static helpers on
 * ForwardEditorActivity.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.ArrayList;
import java.util.List;

class GroupListCallback implements GroupSelector.SelectionCallback {
    final ForwardEditorActivity host;

    GroupListCallback(ForwardEditorActivity host) {
        this.host = host;
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        // The selection is copied before the caller's list is cleared, so the helpers get the
        // groups while the list passed in ends up empty.
        ArrayList<Group> tmp = new ArrayList();
        tmp.addAll(groups);
        groups.clear();
        List gis = ForwardEditorActivity.buildGroupInfos(host, tmp);
        gis = ForwardEditorActivity.filterGroupInfos(host, gis);
        ForwardEditorActivity.showGroupAttachments(host, gis);
    }
}
