/*
 * Reloads the current group from EMGroupManager by its id and then posts its silent status to the
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.easemob.chat.EMGroupManager;

class GroupReloadRunnable implements Runnable {
    final ChattingActivity activity;

    GroupReloadRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isSilent = false;
        // emGroup must already be set, because its id is read before the field is replaced;
        // isSilent is cleared before the reload.
        activity.emGroup = EMGroupManager.getInstance().getGroup(activity.emGroup.getGroupId());
        activity.postSilentStatus(ChatManager.isSilentGroup(activity.emGroup), 10);
    }
}
