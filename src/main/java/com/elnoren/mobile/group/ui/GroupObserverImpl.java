/*
 * Keeps the my-groups list in step with group changes. A general change reloads the whole list. A
 * single group either replaces the row with the same id, or is removed from joinedGroups and put
 * first in allGroups. refreshDisplayed then rebuilds what is shown.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupChangeListener;
import com.fanzhou.util.StringUtils;

/**
 * What the "my groups" list does when the group cache changes: a created or joined group shows at
 * once (or replaces its old row), a stale cache reloads the list quietly.
 */
class GroupObserverImpl extends GroupChangeListener {

    final GroupListFragment2 fragment;

    GroupObserverImpl(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupChanged() {
        // Ignored until the fragment is attached and its adapter has been built.
        if (fragment.isAdded() && fragment.groupAdapter != null) {
            fragment.loadGroups(false);
        }
    }

    @Override
    public void onGroupChanged(Group group) {
        // Does nothing until the lists and the adapter exist.
        if (group == null || fragment.allGroups == null || fragment.groupAdapter == null) {
            return;
        }
        for (int i = 0; i < fragment.allGroups.size(); i++) {
            if (StringUtils.isEqual(fragment.allGroups.get(i).getId(), group.getId())) {
                fragment.allGroups.set(i, group);
                fragment.refreshDisplayed();
                fragment.groupAdapter.notifyDataSetChanged();
                return;
            }
        }
        // A group from the offered ones leaves them once joined.
        for (int i = 0; i < fragment.joinedGroups.size(); i++) {
            if (StringUtils.isEqual(fragment.joinedGroups.get(i).getId(), group.getId())) {
                fragment.joinedGroups.remove(i);
                break;
            }
        }
        // A group not yet listed goes to the top.
        fragment.allGroups.add(0, group);
        fragment.refreshDisplayed();
        fragment.groupAdapter.notifyDataSetChanged();
    }
}
