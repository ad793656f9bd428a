/*
 * Reconnects the streamer, but is skipped once the streamer is released or its context is reported
 * destroyed.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.ImageDisplayUtil;

class ReconnectTask implements Runnable {

	final LiveStreamer streamer;

	ReconnectTask(LiveStreamer streamer) {
		this.streamer = streamer;
	}

	@Override
	public void run() {
		if (!streamer.isReleased && !ImageDisplayUtil.isDestroyed(streamer.context))
			streamer.reconnect();
	}

}
