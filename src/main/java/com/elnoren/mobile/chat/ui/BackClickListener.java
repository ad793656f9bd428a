/*
 * Click handler that forwards every click to ConversationGroupDetailActivity's back handling by
 * calling its onBackPressed.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ConversationGroupDetailActivity activity;

    BackClickListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
