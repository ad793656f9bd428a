/*
 * Popup item listener that toggles focus on the captured item through the fragment, then dismisses
 * the popup.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class PopupOptionClickListener implements View.OnClickListener {
    final ShareDynamicFragment owner;
    final DynamicDataInfo info;
    final PopupWindow popup;
    /**
     * Item and popup are fixed at construction, so one instance serves a single popup showing.
     */
    PopupOptionClickListener(ShareDynamicFragment owner, DynamicDataInfo info, PopupWindow popup) {
        this.owner = owner;
        this.info = info;
        this.popup = popup;
    }

    public void onClick(View v) {
        owner.toggleFocus(info);
        popup.dismiss();
    }
}
