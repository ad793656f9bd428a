/*
 * Click handler for the add-friend button on a non-friend row; when the adapter has a listener, it
 * reports the row's person with the flag true.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class FriendAddButtonListener implements View.OnClickListener {

    final FriendListAdapter2 adapter;
    final ContactPersonInfo person;

    FriendAddButtonListener(FriendListAdapter2 adapter, ContactPersonInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onFriendActionRequested(person, true);
        }
    }

}
