/*
 * Retries pushing to the streamer's stored push URL, but only while retry is enabled, the streamer
 * is not released and its context is not reported destroyed.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.ImageDisplayUtil;

class RetryTask implements Runnable {

	final LiveStreamer streamer;

	RetryTask(LiveStreamer streamer) {
		this.streamer = streamer;
	}

	@Override
	public void run() {
		if (streamer.retryEnabled && !streamer.isReleased && !ImageDisplayUtil.isDestroyed(streamer.context))
			streamer.startPush(streamer.pushUrl);
	}

}
