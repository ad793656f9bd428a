/*
 * Dialog click listener that calls onVoiceDeleted on the topic activity, whichever button was
 * pressed.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class DismissProgressClickListener implements DialogInterface.OnClickListener {

    final CreateTopicActivity activity;
    
    DismissProgressClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onVoiceDeleted();
    }
}
