/*
 * Sends a user's red-hint toggle to GroupManager as a suppression request. Checked means hints are
 * wanted, so the request passes the inverse of the new state, and RedHintUpdateCallback reloads
 * the stored value once the request is done.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.branch.GroupManager;

class RedHintCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RedHintLoadCallback parent;

    RedHintCheckListener(RedHintLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Disabling the switch blocks further toggles while the request is in flight;
        // RedHintLoadCallback enables it again after the reload.
        parent.host.redHintSwitch.setEnabled(false);
        //request
        GroupManager.getInstance(parent.host.context).setTipSuppressed(parent.host.context, parent.host.group.getId(), !isChecked, new RedHintUpdateCallback(this));
    }
}
