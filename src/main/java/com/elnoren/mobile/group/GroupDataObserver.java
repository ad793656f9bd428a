/*
 * Every callback is a no-op here; GroupDataManager calls them in a fixed order per observer.
 */
package com.elnoren.mobile.group;

/**
 * Told about topic changes made on another screen: a praise given or taken back on the topic list
 * (onPraiseChanged), a topic's new state (onTopicChanged), and a praise request starting or ending
 * (setTopicListFlag, onTopicStateChanged). Subclasses override what they need.
 */
public abstract class GroupDataObserver {

    public void onPraiseChanged(Topic topic, NotifyFrom from) {
    }

    /**
     * notifyPraising calls this before onTopicStateChanged; notifyPraisingFlag calls it alone.
     */
    public void setTopicListFlag(boolean praising, NotifyFrom from) {
    }

    public void onTopicChanged(Topic topic, NotifyFrom from) {
    }

    public void onTopicStateChanged(boolean praising, NotifyFrom from, Topic topic) {
    }
}
