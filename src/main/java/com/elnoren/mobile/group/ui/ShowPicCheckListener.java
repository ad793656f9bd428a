/*
 * Relays the show-picture switch's new checked state to changeListener.onShowPicChanged on the
 * host view; there is no null check, so the listener must be set first.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class ShowPicCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    ShowPicCheckListener(GroupProfileView host) {
        this.host = host;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.changeListener.onShowPicChanged(isChecked);
    }
}
