/*
 * Receives the groups picked in GroupSelector and copies them into a new list. It then empties the
 * list it was handed and passes the copy to ChattingActivity.sendGroupAttachments.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选群列表回调。
 */
class ChattingGroupListCallback implements GroupSelector.SelectionCallback {

    final ChattingActivity activity;

    ChattingGroupListCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        List<Group> list = new ArrayList<>();
        list.addAll(groups);
        groups.clear();
        activity.sendGroupAttachments(list);
    }
}
