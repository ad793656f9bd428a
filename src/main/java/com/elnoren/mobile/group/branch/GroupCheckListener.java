/*
 * Forwards a plain group row's checkbox toggle, with the row's group, to the adapter's selection
 * listener, which updates the shared selection.
 */
package com.elnoren.mobile.group.branch;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;

class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupSelectorAdapter adapter;
    final Group group;

    GroupCheckListener(GroupSelectorAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The listener is read when the toggle happens, not when this object is built.
        adapter.selectionListener.onGroupChecked(group, checked);
    }
}
