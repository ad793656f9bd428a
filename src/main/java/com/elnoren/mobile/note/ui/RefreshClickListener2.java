/*
 * Click listener that delegates to the title bar's refresh instead of reloading the list directly.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final ShareDynamicFragment owner;

    RefreshClickListener2(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.noteListTitleBar.refresh();
    }
}
