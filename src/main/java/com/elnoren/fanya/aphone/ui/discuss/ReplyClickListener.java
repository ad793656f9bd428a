/*
 * Opens the reply box for the topic itself when the header's reply button is tapped, passing a
 * null root id and floor 0.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final DiscussDetailActivity activity;

    ReplyClickListener(DiscussDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onReplyPosted(activity.discuss, null, 0);
    }
}
