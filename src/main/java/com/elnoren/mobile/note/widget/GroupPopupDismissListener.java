/*
 * Dismisses the given popup window on click. No selection callback fires, so the current choice
 * stays as it was.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class GroupPopupDismissListener implements View.OnClickListener {
    final GroupSelectPopup2 owner;
    final PopupWindow window;

    GroupPopupDismissListener(GroupSelectPopup2 owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
