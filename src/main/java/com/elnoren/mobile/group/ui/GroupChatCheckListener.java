/*
 * Passes every check change of the group chat switch straight to the host's
 * changeListener.onGroupChatChanged; the call is unguarded, so the listener must be set before the
 * switch is toggled.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class GroupChatCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    GroupChatCheckListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.changeListener.onGroupChatChanged(isChecked);
    }
}
