/*
 * Process-wide singleton that links praise changes on topic lists to other screens. The public
 * praise calls go through GroupDataManager rather than straight to the observers held here.
 * dispatchTopicChanged is the package-level entry that sends a change to every registered
 * TopicDataObserver. The copy-on-write list lets observers register or unregister while a dispatch
 * is iterating.
 */
package com.elnoren.mobile.group;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the praise changes of topic lists to the other screens showing the topics: its own topic
 * observers and the data observers of GroupDataManager.
 */
public class TopicDataManager {

    private static TopicDataManager instance;

    private final List<TopicDataObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized TopicDataManager getInstance() {
        if (instance == null) {
            instance = new TopicDataManager();
        }
        return instance;
    }

    public void registerObserver(TopicDataObserver observer) {
        // Registering the same observer twice is ignored, so it is called once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(TopicDataObserver observer) {
        observers.remove(observer);
    }

    /** A praise request on a list started (true) or ended (false). */
    public void setPraising(boolean praising, NotifyFrom from) {
        GroupDataManager.getInstance().notifyPraisingFlag(praising, from);
    }

    /** A topic was praised or its praise taken back; the topic holds the new state. */
    public void notifyTopicChanged(Topic topic, NotifyFrom from) {
        GroupDataManager.getInstance().notifyPraised(topic, from);
    }

    void dispatchTopicChanged(Topic topic, NotifyFrom from) {
        for (TopicDataObserver observer : observers) {
            observer.onTopicChanged(topic, from);
        }
    }
}
