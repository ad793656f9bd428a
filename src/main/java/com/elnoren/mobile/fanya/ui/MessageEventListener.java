/*
 * Listens for Easemob chat events and, for new messages only, posts a refresh task so the course
 * view is refreshed on the fragment's handler thread.
 */
package com.elnoren.mobile.fanya.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

class MessageEventListener implements EMEventListener {
	final TeacherCourseFragment owner;

	MessageEventListener(TeacherCourseFragment owner) {
		this.owner = owner;
	}

	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			case EventNewMessage :
				owner.handler.post(new MessageRefreshTask(this));
				break;
			default :
				break;
		}
	}
}
