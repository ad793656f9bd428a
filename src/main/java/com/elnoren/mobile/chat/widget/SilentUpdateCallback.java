/*
 * Runs after a group description upload. When the result is true, it broadcasts the silent
 * switch's current state to the group, sending 1 when the switch is on and 0 when it is off.
 */
package com.elnoren.mobile.chat.widget;

import com.fanzhou.task.BaseAsyncTask;

class SilentUpdateCallback
        extends BaseAsyncTask {
    final ConversationInfoHeader owner;
    final String groupId;

    SilentUpdateCallback(ConversationInfoHeader owner,
                         String string) {
        this.owner = owner;
        this.groupId = string;
    }

    @Override
    public void onPostExecute(Object object) {
        if ((Boolean) object) {
            owner.sendSilentCmd(this.groupId,
                    !owner.silentSwitch.isChecked() ? 0 : 1);
        }

    }
}
