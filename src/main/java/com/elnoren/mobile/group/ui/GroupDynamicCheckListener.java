/*
 * Relays each toggle of the group dynamic switch to changeListener.onGroupDynamicChanged on the
 * host view, with no null check, so a listener must be registered beforehand.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class GroupDynamicCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    GroupDynamicCheckListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.changeListener.onGroupDynamicChanged(isChecked);
    }
}
