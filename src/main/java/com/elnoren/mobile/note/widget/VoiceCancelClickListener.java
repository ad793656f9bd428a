/*
 * Closes the voice popup window from the cancel row without notifying the callback, so neither
 * recording nor file selection starts.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class VoiceCancelClickListener implements View.OnClickListener {
    final VoicePopup owner;
    final PopupWindow window;

    VoiceCancelClickListener(VoicePopup owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
