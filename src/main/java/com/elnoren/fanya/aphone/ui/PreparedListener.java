/*
 * Runs once the player is ready, hiding the spinner before playback starts.
 */
package com.elnoren.fanya.aphone.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Once the video is ready: hides the spinner and continues from where the student stopped last
 * (the video's playTime, in seconds).
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
	final PlayerActivity activity;

	PreparedListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.progressBar.setVisibility(View.GONE);
		if (activity.video != null && activity.video.getPlayTime() > 0) {
			// seekTo takes milliseconds, so a stored playTime of 90 seconds seeks to 90000; zero
			// or no video starts from the beginning.
			activity.videoView.seekTo(activity.video.getPlayTime() * 1000);
		}
		activity.videoView.start();
	}
}
