/*
 * Close-label tap handler for MissionOperationFragment that asks the fragment's OperationListener
 * to dismiss, and ignores the tap while no listener is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MissionOperationFragment fragment;

    CloseClickListener(MissionOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.listener != null) {
            fragment.listener.onDismiss();
        }
    }
}
