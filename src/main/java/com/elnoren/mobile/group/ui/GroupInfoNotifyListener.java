/*
 * Keeps the fragment's group field current: a changed group is stored only when the notice comes
 * from GROUPINFO; notices from any other source are ignored.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupChangeListener;
import com.elnoren.mobile.group.NotifyFrom;

class GroupInfoNotifyListener extends GroupChangeListener {
    final GroupTopicListFragment owner;

    GroupInfoNotifyListener(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupChanged(Group group, NotifyFrom from) {
        if (from == NotifyFrom.GROUPINFO) {
            owner.group = group;
        }
    }
}
