/*
 * Connects the player surface to LivePlayerController2's MediaPlayer over the surface's life.
 * Creation attaches the surface as the display, a change stores the holder on the controller, and
 * destruction detaches it. Each step skips the player when it is null.
 */
package com.elnoren.mobile.live;

import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Hands the live player's surface to the player as it comes and goes.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    final LivePlayerController2 player;

    SurfaceCallback(LivePlayerController2 player) {
        this.player = player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player.player != null) {
            holder.setFormat(PixelFormat.TRANSPARENT);
            player.player.setDisplay(holder);
            player.player.setScreenOnWhilePlaying(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.surfaceHolder = holder;
        // Crop-to-fit scaling is applied only if playback is already running when the surface
        // changes.
        if (player.player != null && player.player.isPlaying()) {
            player.player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player.player != null) {
            // Detaching stops the player from drawing to a surface that no longer exists.
            player.player.setDisplay(null);
        }
    }
}
