/*
 * Refresh button handler. It calls loadGroups, which starts a load only while the fragment's
 * groups list is still null.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MyGroupChatFragment owner;
    RefreshClickListener(MyGroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadGroups();
    }
}
