/*
 * Subclasses override only the callback they need; the default does nothing.
 */
package com.elnoren.mobile.group;

/**
 * Told when a topic's state changes on another screen.
 */
public abstract class TopicDataObserver {

    public void onTopicChanged(Topic topic, NotifyFrom from) {
    }
}
