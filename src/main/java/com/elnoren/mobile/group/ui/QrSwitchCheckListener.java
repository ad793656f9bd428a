/*
 * Passes the QR switch's new checked state to changeListener.onQrSwitchChanged on the host view;
 * the listener must already be set, since the call is unguarded.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class QrSwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    QrSwitchCheckListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.changeListener.onQrSwitchChanged(isChecked);
    }
}
