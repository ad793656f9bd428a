/*
 * Listens for chat events. For new-message events only, it posts a refresh of the owner fragment's
 * class list onto the UI thread; other event types are ignored.
 */
package com.elnoren.mobile.fanya.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

/**
 * 消息通知监听器
 */
class CourseMessageListener implements EMEventListener {
    final ClazzListFragment owner;

    CourseMessageListener(ClazzListFragment clazzListFragment) {
        this.owner = clazzListFragment;
    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        switch (emNotifierEvent.getEvent()) {
            case EventNewMessage:{
                owner.activity.runOnUiThread(new NewMessageRefreshTask(this));
                break;
            }
        }
    }
}
