/*
 * Popup item handler: a click passes the stored DynamicDataInfo to the fragment's
 * confirmHideDynamic, then dismisses the stored PopupWindow; the fragment call runs first, while
 * the popup still shows.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.DynamicDataInfo;

class MorePopupClickListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final DynamicDataInfo info;
    final PopupWindow window;

    MorePopupClickListener(GroupListFragment groupListFragment, DynamicDataInfo info, PopupWindow window) {
        this.fragment = groupListFragment;
        this.info = info;
        this.window = window;
    }

    public final void onClick(View view) {
        fragment.confirmHideDynamic(info);
        window.dismiss();
    }
}
