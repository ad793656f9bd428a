/*
 * Timer task that runs one fetchPendingStatuses call on the timer thread; that call decides
 * whether to fetch, wait or stop.
 */
package com.elnoren.mobile.live;

import java.util.TimerTask;

class StatusPollTask extends TimerTask {

	final LiveStatusCache cache;

	StatusPollTask(LiveStatusCache cache) {
		super();
		this.cache = cache;
	}

	@Override
	public void run() {
		cache.fetchPendingStatuses();
	}

}
