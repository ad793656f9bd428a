/*
 * Click handler for a group row that passes its bound Group to the adapter's
 * actionListener.onDelete. GroupSettingsClickListener makes the same call.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

class GroupMoreClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final Group group;

    GroupMoreClickListener(GroupListAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // actionListener is read at click time and must be set on the adapter beforehand.
        this.adapter.actionListener.onDelete(this.group);
    }
}
