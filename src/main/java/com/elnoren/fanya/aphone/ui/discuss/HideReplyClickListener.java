/*
 * Closes the detail screen's reply box and keyboard when the view it is attached to, the topic
 * header, is tapped.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.view.View;

class HideReplyClickListener implements View.OnClickListener {
    final DiscussDetailActivity activity;

    HideReplyClickListener(DiscussDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onReplyStateChanged();
    }
}
