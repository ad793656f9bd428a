/*
 * Applies the red-hint state fetched by GroupManager: it enables the switch and checks it when
 * hints are not denied. RedHintCheckListener is attached only after setChecked, so this refresh
 * sends no update.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupManager;

class RedHintLoadCallback implements GroupManager.OperationListener {
    final GroupProfileView host;

    RedHintLoadCallback(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onComplete(boolean isRedHintDenied) {
        //update ui
        host.redHintSwitch.setEnabled(true);
        host.redHintSwitch.setChecked(!isRedHintDenied);
        host.redHintSwitch.setOnCheckedChangeListener(new RedHintCheckListener(this));
    }
}
