/*
 * Handles taps on list items in SelGroupsFragment. A folder opens as a nested list. A group either
 * toggles its selection or opens the member picker, depending on the fragment's choice flags.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final SelGroupsFragment fragment;

    GroupItemClickListener(SelGroupsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof GroupFolder) {
            GroupFolder folder = (GroupFolder) object;
            fragment.openFolder(folder);
        } else {
            Group group = (Group) object;
            // Groups-only multi-choice always toggles. In mixed mode only an already selected
            // group is toggled, which deselects it; an unselected group opens its members instead.
            // Person-only mode always opens the members.
            if (fragment.multiChoice
                    && (fragment.onlyGroupChoice
                    || (!fragment.onlyPersonChoice
                    && fragment.isGroupSelected(group)))) {
                fragment.onGroupSelected(group);
            } else {
                fragment.openGroupMembers(group);
            }
        }
    }
}
