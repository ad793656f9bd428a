/*
 * Runnable that asks the live controller to fetch play URLs each time it runs.
 */
package com.elnoren.mobile.live;

class LiveStatusRunnable implements Runnable {

    final LiveController controller;
	
    LiveStatusRunnable(LiveController liveController) {
        controller = liveController;
    }
	
	@Override
	public void run() {
		controller.fetchPlayUrls();
	}
	
}
