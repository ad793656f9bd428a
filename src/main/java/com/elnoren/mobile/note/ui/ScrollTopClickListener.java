/*
 * Back-to-top click handler: jumps the list to position 0 and hides the back-to-top view, which
 * stays hidden until other code shows it.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ScrollTopClickListener implements View.OnClickListener {
    final ShareDynamicFragment owner;

    ScrollTopClickListener(ShareDynamicFragment owner) {
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.listView.setSelection(0);
        owner.backTopView.setVisibility(View.GONE);
    }
}
