/*
 * A Runnable that restarts playback of the player's current data source while the player is
 * playing and not paused. A prepared player reloads the source, and an unprepared one plays the
 * URL again. Otherwise the task only hides the loading view, and any exception is printed.
 */
package com.elnoren.mobile.live;

class PlayerRefreshTask implements Runnable {

	final LivePlayerController player;

	PlayerRefreshTask(LivePlayerController player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (player.isPlaying && !player.paused) {
			try {
				if (player.mediaPlayer != null) {
					if (player.isPrepared) {
						player.mediaPlayer.reload(player.mediaPlayer.getDataSource(), false);
					} else {
						player.playUrl(player.mediaPlayer.getDataSource());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			player.hideLoading();
		}
	}

}
