/*
 * Once a suppression request finishes, successful or not, this reloads the state through
 * loadRedHintState, so the switch shows the stored value rather than the user's toggle.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupManager;

class RedHintUpdateCallback implements GroupManager.BooleanResultListener{
    final RedHintCheckListener host;

    RedHintUpdateCallback(RedHintCheckListener host){
        this.host = host;
    }
    @Override
    public void onResult(boolean success) {
        host.parent.host.loadRedHintState();
    }
}
