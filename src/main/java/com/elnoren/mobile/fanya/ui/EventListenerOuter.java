/*
 * Listens to chat SDK events for a class list fragment; only new-message events are acted on, by
 * posting a NewMessageRunnable to the owner activity's UI thread, and all other events are
 * ignored.
 */
package com.elnoren.mobile.fanya.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

class EventListenerOuter implements EMEventListener {
    final ClassListFragment owner;

    EventListenerOuter(ClassListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                owner.activity.runOnUiThread(new NewMessageRunnable(this));
                break;
            default:
                break;
        }
    }
}
