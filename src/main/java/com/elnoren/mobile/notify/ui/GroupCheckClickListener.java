/*
 * Handles a click on a group row's checkbox. It forwards the group bound to that row to the
 * adapter's listener and does nothing when no listener is set.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;

class GroupCheckClickListener implements View.OnClickListener {
    final GroupSelectAdapter owner;
    final Group group;

    GroupCheckClickListener(GroupSelectAdapter owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
       if (owner.listener != null) {
           owner.listener.onGroupSelected(group);
       }
    }
}
