/*
 * Hands the reload tap to the activity's loader callbacks, which own the topic load; the listener
 * holds only that callback object.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** A tap on the reload view loads the topic to edit again. */
class ReloadTopicListener implements View.OnClickListener {
    final CreateTopicActivity.TopicBodyLoaderCallbacks callbacks;

    ReloadTopicListener(CreateTopicActivity.TopicBodyLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        callbacks.reload();
    }
}
