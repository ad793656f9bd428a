/*
 * Runs on the manager's handler after a LoadTopicDetailTask finishes, and hands that task's topic
 * and the loaded result to its callback. A null callback makes it do nothing.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.loader.Result;

class DeliverTopicDetailTask implements Runnable {

	final LoadTopicDetailTask task;
	final Result result;
	DeliverTopicDetailTask(LoadTopicDetailTask task,Result result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (task.callback != null) {
			task.callback.onLoadComplete(task.topic, result);
		}
	}

}
