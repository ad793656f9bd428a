/*
 * Confirm handler that turns silent mode off for a ConversationInfoHeader. It sets silent to 0 in
 * the given settings, passes them to updateGroupDescription for the owner's group, posts a
 * GroupSilentEvent with the silent switch's current state, and sets silentUpdated.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.event.GroupSilentEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class SilentModeDialogListener implements DialogInterface.OnClickListener {
    final ConversationInfoHeader owner;
    final JSONObject settings;

    SilentModeDialogListener(ConversationInfoHeader owner, JSONObject settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // If put throws a JSONException, none of the later steps run and silentUpdated stays
            // as it was.
            settings.put("silent", 0);
            owner.updateGroupDescription(owner.group.getGroupId(), settings);
            EventBus.getDefault().post(new GroupSilentEvent(owner.group.getGroupId(), owner.silentSwitch.isChecked()));
            owner.silentUpdated = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
