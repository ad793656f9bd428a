/*
 * Dialog button that leaves the reply editor by reporting RESULT_CANCELED to the caller and
 * finishing the activity.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;

class EditorCancelListener implements DialogInterface.OnClickListener {
    final TopicReplyEditorActivity activity;

    EditorCancelListener(TopicReplyEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish() so that the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
