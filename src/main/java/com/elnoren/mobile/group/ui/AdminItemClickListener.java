/*
 * Looks up the tapped row's item through the adapter and passes its uid to the fragment's
 * openMemberInfo.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.GroupMember;

/** A tap on an admin opens the admin's profile. */
class AdminItemClickListener implements AdapterView.OnItemClickListener {
    final GroupAdminFragment fragment;

    AdminItemClickListener(GroupAdminFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other item, including null, is ignored without a reaction.
        if (item instanceof GroupMember) {
            fragment.openMemberInfo(((GroupMember) item).getUid());
        }
    }
}
