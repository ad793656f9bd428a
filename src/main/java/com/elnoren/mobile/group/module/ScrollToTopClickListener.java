/*
 * Click listener that jumps the fragment's list to position 0 and hides the back-to-top view in
 * the same step.
 */
package com.elnoren.mobile.group.module;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final GroupDynamicFragment owner;

    ScrollToTopClickListener(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.listView.setSelection(0);
        owner.backTopView.setVisibility(View.GONE);
    }
}
