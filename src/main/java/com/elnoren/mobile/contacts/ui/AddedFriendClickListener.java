/*
 * Click handler for the button on a row whose person already has a relationship: when the adapter
 * has a listener, it reports that person with add false.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class AddedFriendClickListener implements View.OnClickListener {
    final FriendListAdapter3 outer;
    final ContactPersonInfo info;

    AddedFriendClickListener(FriendListAdapter3 outer, ContactPersonInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (outer.listener != null) {
            outer.listener.onFriendActionRequested(info, false);
        }
    }
}
