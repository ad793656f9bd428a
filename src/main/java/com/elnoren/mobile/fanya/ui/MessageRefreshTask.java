/*
 * Refreshes the course view of the fragment reached through the listener, unless that fragment
 * reports an invalid state.
 */
package com.elnoren.mobile.fanya.ui;

class MessageRefreshTask implements Runnable {
	final MessageEventListener owner;

	MessageRefreshTask(MessageEventListener owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.owner.isStateInvalid()) {
			owner.owner.refreshCourseView();
		}
	}
}
