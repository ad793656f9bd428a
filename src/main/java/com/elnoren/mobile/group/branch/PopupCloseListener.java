/*
 * Click handler that closes the PopupWindow given at construction and makes no other change to the
 * fragment or its data.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final PopupWindow window;

    PopupCloseListener(GroupListFragment groupListFragment, PopupWindow window) {
        this.fragment = groupListFragment;
        this.window = window;
    }

    public final void onClick(View view) {
        window.dismiss();
    }
}
