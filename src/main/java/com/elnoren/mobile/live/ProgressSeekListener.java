/*
 * Tracks a user drag on the progress bar. Each position reached is stored in the owner's
 * seekPosition, and when the touch ends the player seeks there and updateProgress redraws the bar
 * and timer.
 */
package com.elnoren.mobile.live;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final LivePlayerController owner;

    ProgressSeekListener(LivePlayerController owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.seekPosition = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.seekPosition = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.mediaPlayer.seekTo(owner.seekPosition);
        owner.updateProgress(owner.seekPosition);
    }
}
