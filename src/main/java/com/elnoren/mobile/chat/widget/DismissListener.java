/*
 * Restores the silent switch when the end-silence dialog closes by any means other than a
 * completed update.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

/**
 * The question of ending the silence closed without a yes: the switch goes back on.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final ConversationInfoHeader owner;

    DismissListener(ConversationInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!owner.silentUpdated) {
            // The owner's change listener is detached during the reset, so turning the switch back
            // on does not run it again.
            owner.silentSwitch.setOnCheckedChangeListener(null);
            owner.silentSwitch.setChecked(true);
            owner.silentSwitch.setOnCheckedChangeListener(owner);
        }
    }
}
