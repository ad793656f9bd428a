/*
 * Click listener that opens the fragment's friend groups through openFriendGroups, with no other
 * state change.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ReloadClickListener3 implements View.OnClickListener {
    final ShareDynamicFragment owner;

    ReloadClickListener3(ShareDynamicFragment owner) {
        this.owner = owner;
    }
    public void onClick(View v) {
        owner.openFriendGroups();
    }
}
