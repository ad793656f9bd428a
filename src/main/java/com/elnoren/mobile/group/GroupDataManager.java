/*
 * Holds one process-wide instance with two listener lists kept in copy-on-write lists. A listener
 * may therefore unregister while being notified without disturbing the loop. A praise runs in a
 * set order: notifyPraising around the request, then notifyPraised. notifyPraised falls through to
 * notifyTopicChanged, which also forwards to TopicDataManager, so both managers' listeners see
 * every topic change.
 */
package com.elnoren.mobile.group;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes group and topic changes between the screens that show them: group listeners hear that a
 * group changed, data observers that a topic was praised or changed. Calls come on the main thread.
 */
public class GroupDataManager {

    private static GroupDataManager instance;

    private final List<GroupChangeListener> groupListeners = new CopyOnWriteArrayList<>();
    private final List<GroupDataObserver> dataObservers = new CopyOnWriteArrayList<>();

    public static synchronized GroupDataManager getInstance() {
        if (instance == null) {
            instance = new GroupDataManager();
        }
        return instance;
    }

    /**
     * A duplicate registration is ignored, so a listener hears each event once.
     */
    public void registerObserver(GroupChangeListener listener) {
        if (!groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void unregisterObserver(GroupChangeListener listener) {
        groupListeners.remove(listener);
    }

    public void registerObserver(GroupDataObserver observer) {
        if (!dataObservers.contains(observer)) {
            dataObservers.add(observer);
        }
    }

    public void unregisterObserver(GroupDataObserver observer) {
        dataObservers.remove(observer);
    }

    public void notifyGroupChanged() {
        for (GroupChangeListener listener : groupListeners) {
            listener.onGroupChanged();
        }
    }

    /** A group's information changed; fromGroupInfo tells it came from the group's own screens. */
    public void notifyGroupUpdated(Group group, boolean fromGroupInfo) {
        // For each listener the one-argument call comes first. When fromGroupInfo is true, the
        // same listener then also gets the two-argument call, so a listener overriding both sees
        // two calls for one change.
        for (GroupChangeListener listener : groupListeners) {
            listener.onGroupChanged(group);
            if (fromGroupInfo) {
                listener.onGroupChanged(group, NotifyFrom.GROUPINFO);
            }
        }
    }

    /** A praise request on a topic started (true) or ended (false). */
    public void notifyPraising(boolean praising, NotifyFrom from, Topic topic) {
        // For each observer, setTopicListFlag runs before onTopicStateChanged.
        for (GroupDataObserver observer : dataObservers) {
            observer.setTopicListFlag(praising, from);
            observer.onTopicStateChanged(praising, from, topic);
        }
    }

    /** A topic was praised or its praise taken back; the topic holds the new state. */
    public void notifyPraised(Topic topic, NotifyFrom from) {
        for (GroupDataObserver observer : dataObservers) {
            observer.onPraiseChanged(topic, from);
        }
        // Runs after all onPraiseChanged calls, so every observer next gets onTopicChanged for the
        // same topic.
        notifyTopicChanged(topic, from);
    }

    public void notifyTopicChanged(Topic topic, NotifyFrom from) {
        for (GroupDataObserver observer : dataObservers) {
            observer.onTopicChanged(topic, from);
        }
        // Forwarded only after this manager's own observers have been called.
        TopicDataManager.getInstance().dispatchTopicChanged(topic, from);
    }

    /** Tells the data observers a praise request started or ended, with no topic. */
    void notifyPraisingFlag(boolean praising, NotifyFrom from) {
        for (GroupDataObserver observer : dataObservers) {
            observer.setTopicListFlag(praising, from);
        }
    }
}
