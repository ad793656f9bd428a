/*
 * Runs on the manager's handler after a LoadChoiceTask finishes, and hands that task's topic and
 * the loaded result to its callback. A null callback makes it do nothing.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.loader.Result;

class DeliverChoiceResultTask implements Runnable {

	final LoadChoiceTask task;
	final Result result;
	DeliverChoiceResultTask(LoadChoiceTask task,Result result) {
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
