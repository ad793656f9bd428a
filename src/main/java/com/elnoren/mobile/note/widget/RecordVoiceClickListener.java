/*
 * Forwards a tap on the record row to the voice popup's onRecordVoice, read at tap time. The tap
 * is ignored while no callback is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class RecordVoiceClickListener implements View.OnClickListener {
    final VoicePopup owner;

    RecordVoiceClickListener(VoicePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onRecordVoice();
        }
    }
}
