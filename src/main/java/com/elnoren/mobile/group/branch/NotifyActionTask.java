/*
 * Posted to the manager's handler by notifyTopicAction. It passes the topic's new praise value to
 * every non-null event listener, then to every change listener. Both are HashSets, so the order
 * within each set is unspecified.
 */
package com.elnoren.mobile.group.branch;

import java.util.Iterator;

class NotifyActionTask implements Runnable {

	final TopicManager manager;
	final int topicId;
	final int actionType;
	NotifyActionTask(TopicManager manager,int topicId,int actionType) {
		this.manager = manager;
		this.topicId = topicId;
		this.actionType = actionType;
	}

	@Override
	public void run() {
		for (Iterator<TopicManager.TopicEventListener> it = manager.topicListeners.iterator(); it.hasNext();) {
			TopicManager.TopicEventListener l = it.next();
			if (l != null) {
				l.onPraiseChanged(topicId, actionType);
			}
		}
		for (TopicManager.TopicChangeListener l : manager.changeListeners) {
			l.onTopicPraiseChanged(topicId, actionType);
		}
	}

}
