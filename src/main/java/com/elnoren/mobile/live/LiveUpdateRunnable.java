/*
 * Runnable that starts viewer polling on the live controller whenever a handler or thread runs it.
 */
package com.elnoren.mobile.live;

class LiveUpdateRunnable implements Runnable {

    final LiveController controller;

    LiveUpdateRunnable(LiveController liveController) {
        controller = liveController;
    }

    @Override
    public void run() {
        controller.startViewerPolling();
    }
	
}
