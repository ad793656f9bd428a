/*
 * Restarts the member list from the first page after a failed load. Replacing the members list
 * with an empty one makes loadMembers compute an offset of 0. The reload view is hidden before the
 * request goes out.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import java.util.ArrayList;

class RefreshMembersClickListener implements View.OnClickListener {
    final ClazzMemberFragment fragment;

    RefreshMembersClickListener(ClazzMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.members = new ArrayList<>();
        fragment.reloadView.setVisibility(View.GONE);
        fragment.loadMembers();
    }
}
