/*
 * View click listener that asks the replay controller to replay, regardless of which view was
 * clicked.
 */
package com.elnoren.mobile.live;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final ReplayController controller;

    ReplayClickListener(ReplayController replayController) {
        controller = replayController;
    }

    @Override
    public void onClick(View view) {
        controller.replay();
    }
}
