/*
 * Forwards a long press on a voice row to the view's content long-click listener, if set, and
 * returns true so no click follows.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class VoiceLongClickListener implements View.OnLongClickListener {
    final VoiceAttachmentView voiceView;
    VoiceLongClickListener(VoiceAttachmentView voiceView) {
        this.voiceView = voiceView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (voiceView.onContentLongClickListener != null) {
            voiceView.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
