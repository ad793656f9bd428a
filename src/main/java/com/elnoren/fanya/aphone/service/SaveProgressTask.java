package com.elnoren.fanya.aphone.service;

import java.util.TimerTask;

/**
 * Timer task that runs the service's resubmit on the timer thread, not the main thread.
 */
class SaveProgressTask extends TimerTask {
	final FyBackstageService service;

	SaveProgressTask(FyBackstageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.resubmitSavedProgress();
	}
}
