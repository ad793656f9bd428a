/*
 * On a delayed run, replays the player's current data source only when a source is set, playback
 * isn't paused and the player exists. In every other case it only hides buffering.
 */
package com.elnoren.mobile.live;

/**
 * Runs 3 seconds after the stream ended or failed: while it should still play, the stream is
 * opened again; otherwise the buffering sign goes.
 */
class AutoHideRunnable implements Runnable {
    final LivePlayerController2 player;

    AutoHideRunnable(LivePlayerController2 player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.dataSourceSet && !player.paused && player.player != null) {
            player.play(player.player.getDataSource());
        } else {
            player.hideBuffering();
        }
    }
}
