/*
 * Tap handler for a voice row. While the view's isPlaying flag is set, the shared player is
 * paused; otherwise playVoice runs its local-or-remote playback path.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.core.util.MediaPlayerUtil;
import com.elnoren.mobile.note.bean.AttVoice;

class VoiceClickListener implements View.OnClickListener {
    final VoiceAttachmentView voiceView;
    final AttVoice voice;

    VoiceClickListener(VoiceAttachmentView voiceView, AttVoice voice) {
        this.voiceView = voiceView;
        this.voice = voice;
    }

    @Override
    public void onClick(View v) {
        if (voiceView.isPlaying) {
            MediaPlayerUtil.pause();
        } else {
            voiceView.playVoice(voice);
        }
    }
}
