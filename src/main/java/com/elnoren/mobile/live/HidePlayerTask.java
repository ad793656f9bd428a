/*
 * A Runnable that hides the player's control panel with GONE, which removes it from layout until
 * it is shown again.
 */
package com.elnoren.mobile.live;

import android.view.View;

class HidePlayerTask implements Runnable {

	final LivePlayerController player;

	HidePlayerTask(LivePlayerController player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.controlPanel.setVisibility(View.GONE);
	}

}
