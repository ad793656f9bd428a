/*
 * Forwards a tap on the file row to the voice popup's onSelectVoiceFile, read at tap time. The tap
 * is ignored while no callback is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class VoiceFileClickListener implements View.OnClickListener {
    final VoicePopup owner;

    VoiceFileClickListener(VoicePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onSelectVoiceFile();
        }
    }
}
