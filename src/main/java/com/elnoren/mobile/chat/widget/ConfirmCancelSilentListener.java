/*
 * Handles the confirm button of the end-silence dialog for a course group.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.event.GroupSilentEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirming "stop silencing?" saves silent=0 in the group's settings and tells the chat.
 */
class ConfirmCancelSilentListener implements DialogInterface.OnClickListener {
    final CourseDetailHeaderView header;
    final JSONObject settings;

    ConfirmCancelSilentListener(CourseDetailHeaderView header, JSONObject settings) {
        this.header = header;
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Writes into the settings object the caller passed, so the caller sees the change
            // too. A JSON error is only logged, and the save still runs.
            settings.put("silent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        header.saveSilentSetting(header.group.getGroupId(), settings);
        // The event goes out before the save answers; SaveSilentCallback posts the opposite state
        // if the save fails.
        EventBus.getDefault().post(new GroupSilentEvent(header.group.getGroupId(), false));
        dialog.dismiss();
    }
}
