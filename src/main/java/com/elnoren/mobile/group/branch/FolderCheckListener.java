/*
 * Forwards a folder row's checkbox toggle, together with that row's group, to the adapter's
 * selection listener, which updates the shared selection.
 */
package com.elnoren.mobile.group.branch;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;

class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupSelectorAdapter adapter;
    final Group group;

    FolderCheckListener(GroupSelectorAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The listener is read at toggle time, so it is whichever one setListener last installed.
        adapter.selectionListener.onGroupChecked(group, checked);
    }
}
