package com.elnoren.fanya.aphone.ui;

import android.util.Log;

import com.elnoren.fanya.aphone.view.MoocVideoView;

/**
 * Bridges MoocVideoView callbacks to the activity.
 */
class VideoPlayCallback implements MoocVideoView.PlaybackCallback {

	final PlayerActivity activity;

	VideoPlayCallback(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeek(final int progress) {
		Log.d("PlayerActivity", "error:" + progress);
		// The seek value is passed as the "what" code, so this path restarts playback through
		// onError.
		activity.onError(null, progress, 0);
	}

	@Override
	public void onProgress(int progress) {
		// Runs commitProgress on whatever thread the view uses for callbacks.
		activity.commitProgress(progress);
	}
}
