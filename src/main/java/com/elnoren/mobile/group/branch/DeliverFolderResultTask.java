/*
 * Runs on the manager's handler after a LoadFolderTask finishes, and hands that task's folder and
 * the loaded result to its callback. A null callback makes it do nothing.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.loader.Result;

class DeliverFolderResultTask implements Runnable {

	final LoadFolderTask task;
	final Result result;
	DeliverFolderResultTask(LoadFolderTask task,Result result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		if (task.callback != null) {
			task.callback.onLoadComplete(task.folder, result);
		}
	}

}
