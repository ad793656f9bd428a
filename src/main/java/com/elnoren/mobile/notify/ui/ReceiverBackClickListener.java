/*
 * Click handler that sends the click to SelReceiverActivity's back handling, so the view acts like
 * the system back key.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class ReceiverBackClickListener implements View.OnClickListener {
    final SelReceiverActivity activity;

    ReceiverBackClickListener(SelReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
