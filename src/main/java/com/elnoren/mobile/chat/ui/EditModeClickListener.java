/*
 * Click handler for the grid's edit-mode add cell that calls the listener's onEditModeAdd only
 * while the adapter is editable and a listener is set.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
    final GroupMemberGridAdapter adapter;
    EditModeClickListener(GroupMemberGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.editable) {
            if (adapter.memberListener != null) {
                adapter.memberListener.onEditModeAdd();
            }
        }
    }
}
