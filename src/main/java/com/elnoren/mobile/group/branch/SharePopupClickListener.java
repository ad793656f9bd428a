/*
 * Popup item handler: a click passes the stored DynamicDataInfo to the fragment's toggleAttention
 * and then dismisses the stored PopupWindow, running the action before the popup closes.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class SharePopupClickListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final DynamicDataInfo info;
    final PopupWindow window;

    SharePopupClickListener(GroupListFragment groupListFragment, DynamicDataInfo info, PopupWindow window) {
        this.fragment = groupListFragment;
        this.info = info;
        this.window = window;
    }

    public final void onClick(View view) {
        fragment.toggleAttention(info);
        window.dismiss();
    }
}
