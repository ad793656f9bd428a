/*
 * Forwards a tap on the record option to the popup's action listener as onRecordVideo.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    final RecordChoicePopup popup;

    RecordClickListener(RecordChoicePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time; with none set the tap is ignored.
        if (this.popup.actionListener != null) {
            this.popup.actionListener.onRecordVideo();
        }

    }
}
