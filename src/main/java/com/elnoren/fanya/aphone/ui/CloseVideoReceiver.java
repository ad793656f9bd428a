package com.elnoren.fanya.aphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback and closes the player when the close-video broadcast arrives.
 */
class CloseVideoReceiver extends BroadcastReceiver {
	final PlayerActivity activity;

	CloseVideoReceiver(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.videoView.pause();
		activity.finish();
	}
}
