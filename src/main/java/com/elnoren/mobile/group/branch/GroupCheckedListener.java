/*
 * Checkbox listener that reports each checked-state change of a group row to the adapter's
 * checkListener, passing the bound Group and the new state.
 */
package com.elnoren.mobile.group.branch;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;

class GroupCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final GroupListAdapter adapter;
    final Group group;

    GroupCheckedListener(GroupListAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton also calls this when setChecked changes the state in code, not only on
        // user taps.
        this.adapter.checkListener.onChecked(this.group, isChecked);
    }
}
