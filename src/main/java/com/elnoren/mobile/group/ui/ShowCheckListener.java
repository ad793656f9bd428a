/*
 * Forwards show-switch check changes to the host's changeListener.onRedHintChanged with the new
 * state, and skips the call when no listener has been set.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class ShowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    ShowCheckListener(GroupProfileView viewGroup) {
        this.host = viewGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(host.changeListener != null){
            host.changeListener.onRedHintChanged(isChecked);
        }
    }
}
