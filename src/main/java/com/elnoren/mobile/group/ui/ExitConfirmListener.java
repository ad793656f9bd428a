/*
 * Dialog click listener that first calls onVoiceDeleted on the topic activity and then, only when
 * built with finishAfter true, submits the content.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final CreateTopicActivity activity;
    final boolean finishAfter;

    ExitConfirmListener(CreateTopicActivity activity, boolean finishAfter) {
        this.activity = activity;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onVoiceDeleted();

        if (finishAfter) {
            activity.submitContent();
        }
    }
}
