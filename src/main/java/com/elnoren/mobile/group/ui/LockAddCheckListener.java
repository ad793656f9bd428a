/*
 * Forwards lock-add switch changes to changeListener.onLockAddChanged with the new state, and
 * skips the call when no listener has been registered on the host view.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class LockAddCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    LockAddCheckListener(GroupProfileView viewGroup) {
        this.host = viewGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(host.changeListener != null) {
            host.changeListener.onLockAddChanged(isChecked);
        }
    }
}
