/*
 * Tap handler for the operation panel's background container; like the close label, it only calls
 * onDismiss on the fragment's listener when one is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final MissionOperationFragment fragment;

    ContentClickListener(MissionOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.listener != null) {
            fragment.listener.onDismiss();
        }
    }
}
