package com.elnoren.fanya.aphone.ui;

/**
 * Runs commitProgress(-1) off the main thread, since it performs blocking HTTP calls.
 */
class CommitProgressThread extends Thread {
	final CompletionListener completionListener;

	CommitProgressThread(CompletionListener activity) {
		this.completionListener = activity;
	}

	@Override
	public void run() {
		completionListener.activity.commitProgress(-1);
	}
}
