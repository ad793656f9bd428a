/*
 * Hides the given view, removing it from layout with GONE, whenever the popup window this listener
 * is attached to is dismissed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class HideViewOnDismissListener implements PopupWindow.OnDismissListener {
    final GroupTopicListFragment owner;
    final View view;

    HideViewOnDismissListener(GroupTopicListFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.setVisibility(View.GONE);
    }
}
