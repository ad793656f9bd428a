/*
 * Touch listener for the topic screen that checks whether the title overflows and then returns
 * false, so the touch always passes on to the view.
 */
package com.elnoren.mobile.group.ui;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {

    final CreateTopicActivity activity;

    ActivityTouchListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!activity.isTitleOverflowing()) {
        }

        return false;
    }
}
