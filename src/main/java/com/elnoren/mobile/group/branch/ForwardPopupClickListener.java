/*
 * Popup item handler: a click passes the stored DynamicDataInfo to the fragment's toggleAttention,
 * then dismisses the stored PopupWindow, so the action runs while the popup is still showing.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class ForwardPopupClickListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final DynamicDataInfo info;
    final PopupWindow window;

    ForwardPopupClickListener(GroupListFragment groupListFragment, DynamicDataInfo info, PopupWindow window) {
        this.fragment = groupListFragment;
        this.info = info;
        this.window = window;
    }

    public final void onClick(View view) {
        fragment.toggleAttention(info);
        window.dismiss();
    }
}
