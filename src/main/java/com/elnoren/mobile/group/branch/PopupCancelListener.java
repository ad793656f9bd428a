/*
 * Click handler whose only action is dismissing the PopupWindow it was built with; nothing in the
 * fragment changes on this click.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

class PopupCancelListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final PopupWindow window;

    PopupCancelListener(GroupListFragment groupListFragment, PopupWindow window) {
        this.fragment = groupListFragment;
        this.window = window;
    }

    public final void onClick(View view) {
        window.dismiss();
    }
}
