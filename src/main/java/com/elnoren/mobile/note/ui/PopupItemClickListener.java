/*
 * A popup item handler that asks the fragment to confirm shielding the given dynamic entry, then
 * dismisses the popup. The entry and the popup are fixed at construction, so each popup needs its
 * own listener.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class PopupItemClickListener implements View.OnClickListener {
    final ShareDynamicFragment fragment;
    final DynamicDataInfo info;
    final PopupWindow popup;

    PopupItemClickListener(ShareDynamicFragment fragment, DynamicDataInfo info,
                           PopupWindow popup) {
        this.fragment = fragment;
        this.info = info;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmShield(info);
        popup.dismiss();
    }
}
