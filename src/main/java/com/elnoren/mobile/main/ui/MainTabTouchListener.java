/*
 * Watches touches on a main tab view. On each finger lift it posts a ChatTouchEvent to the default
 * EventBus, if ChatTouchChecker allows it for the activity's context.
 */
package com.elnoren.mobile.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.mobile.chat.event.ChatTouchEvent;
import com.elnoren.mobile.util.ChatTouchChecker;

import org.greenrobot.eventbus.EventBus;

class MainTabTouchListener implements View.OnTouchListener {
    final MainTabActivity activity;

    MainTabTouchListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (ChatTouchChecker.shouldNotify(activity.context)) {
                EventBus.getDefault().post(new ChatTouchEvent());
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own click and scroll handling
        // still run.
        return false;
    }
}
