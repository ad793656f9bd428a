/*
 * Hands the completion to a new CommitProgressThread, given this listener, so the commit work
 * leaves the player's callback thread.
 */
package com.elnoren.fanya.aphone.ui;

import android.media.MediaPlayer;

/** When the video has played to its end, reports it as finished (off the main thread). */
class CompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayerActivity activity;

	CompletionListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		new CommitProgressThread(this).start();
	}
}
