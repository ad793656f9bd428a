/*
 * Posts a BackTopEvent with this tab's index to the default EventBus when a tab is pressed while
 * it is already the current tab. Returning false leaves the touch to the tab host, so normal tab
 * switching still happens.
 */
package com.elnoren.mobile.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.mobile.main.Model.BackTopEvent;

import org.greenrobot.eventbus.EventBus;

class TabReselectTouchListener implements View.OnTouchListener {
    final MainTabActivity activity;
    final String tabTag;
    final int tabIndex;

    TabReselectTouchListener(MainTabActivity activity, String tabTag, int tabIndex) {
        this.activity = activity;
        this.tabTag = tabTag;
        this.tabIndex = tabIndex;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        // The check runs on ACTION_DOWN, before the tab host handles the tap and switches tabs. So
        // only a press on the tab already shown matches the current tag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (tabTag.equals(activity.tabHost.getCurrentTabTag())) {
                EventBus.getDefault().post(new BackTopEvent(tabIndex));
            }
        }
        return false;
    }
}
