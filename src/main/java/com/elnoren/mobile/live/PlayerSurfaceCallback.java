/*
 * Ties the player's media player to the surface life cycle. It attaches the display when the
 * surface is created and records the holder on each change, setting crop-to-fit scaling if
 * playback is running.
 */
package com.elnoren.mobile.live;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

class PlayerSurfaceCallback implements SurfaceHolder.Callback {

	final LivePlayerController player;

	PlayerSurfaceCallback(LivePlayerController player) {
		this.player = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		player.surfaceHolder = holder;
		if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
			player.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player.mediaPlayer != null) {
			holder.setFormat(PixelFormat.TRANSPARENT);
			player.mediaPlayer.setDisplay(holder);
			player.mediaPlayer.setScreenOnWhilePlaying(true);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detached so the player stops drawing to a surface that is going away.
		if (player.mediaPlayer != null)
			player.mediaPlayer.setDisplay(null);
	}

}
