/*
 * A Runnable that hides the streamer's loading view with GONE, so the view takes no layout space.
 */
package com.elnoren.mobile.live;

import android.view.View;

class HideLoadingTask implements Runnable {

	final LiveStreamer streamer;

	HideLoadingTask(LiveStreamer streamer) {
		this.streamer = streamer;
	}

	@Override
	public void run() {
		streamer.loadingView.setVisibility(View.GONE);
	}

}
