/*
 * Title-bar back button handler for the person detail screen that runs the activity's normal back
 * handling, the same path as the system back key.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final ConversationPersonDetailActivity activity;
    BackClickListener2(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
