/*
 * A Runnable that calls the replay controller's refresh when run.
 */
package com.elnoren.mobile.live;

class ReplayControllerTask implements Runnable {

	final ReplayController controller;

	ReplayControllerTask(ReplayController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.refresh();
	}

}
