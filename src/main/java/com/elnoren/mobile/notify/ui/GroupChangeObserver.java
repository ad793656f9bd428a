/*
 * Passes each group change reported to this GroupChangeListener to the owning SelGroupsFragment,
 * which updates the matching group it is showing.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupChangeListener;

class GroupChangeObserver extends GroupChangeListener {
    final SelGroupsFragment fragment;

    GroupChangeObserver(SelGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupChanged(Group group) {
        fragment.updateJoinedGroup(group);
    }
}
