/*
 * A runnable that sets the given controller's control panel to GONE when it runs, so the panel
 * also stops taking layout space.
 */
package com.elnoren.mobile.live;

import android.view.View;

/**
 * Hides the player's controls, posted 5 seconds after they were shown.
 */
class HideControlsRunnable implements Runnable {
    final LivePlayerController2 player;

    HideControlsRunnable(LivePlayerController2 player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.controlPanel.setVisibility(View.GONE);
    }
}
