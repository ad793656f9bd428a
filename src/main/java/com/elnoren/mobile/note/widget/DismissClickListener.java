/*
 * Click handler for the popup's cancel button; it dismisses the PopupWindow it was built with.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
    final RecordChoicePopup popup;
    final PopupWindow popupWindow;

    DismissClickListener(RecordChoicePopup popup, PopupWindow popupWindow) {
        this.popup = popup;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Dismissing sends no callback to the popup's action listener.
        this.popupWindow.dismiss();
    }
}
