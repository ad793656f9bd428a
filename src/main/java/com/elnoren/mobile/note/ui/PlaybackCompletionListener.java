/*
 * When the media player reaches the end of the clip, this stops playback in the fragment, which
 * cancels the timer and resets the progress view.
 */
package com.elnoren.mobile.note.ui;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoiceRecordFragment fragment;

    PlaybackCompletionListener(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        fragment.stopPlayback();
    }
}
