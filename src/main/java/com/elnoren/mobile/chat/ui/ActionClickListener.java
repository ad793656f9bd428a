package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * Sends the title-bar action click to the activity.
 */
class ActionClickListener implements View.OnClickListener {

    final ConversationGroupDetailActivity activity;

    ActionClickListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onActionClick();
    }
}
