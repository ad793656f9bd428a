/*
 * Popup item listener that asks the fragment to confirm deleting the captured item, then dismisses
 * the popup it was built with.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class PopupDeleteClickListener implements View.OnClickListener {
    final ShareDynamicFragment owner;
    final DynamicDataInfo info;
    final PopupWindow popup;
    PopupDeleteClickListener(ShareDynamicFragment owner, DynamicDataInfo info, PopupWindow popup) {
        this.owner = owner;
        this.info = info;
        this.popup = popup;
    }

    public void onClick(View v) {
        // Confirmation is requested first, and the popup closes right after.
        owner.confirmDelete(info);
        popup.dismiss();
    }
}
