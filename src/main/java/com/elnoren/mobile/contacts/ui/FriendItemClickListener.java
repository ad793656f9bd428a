/*
 * Click handler that reports the row's person to the adapter's listener through
 * onFriendActionRequested with the flag false, the counterpart of the add-friend button's true;
 * without a listener, nothing happens.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class FriendItemClickListener implements View.OnClickListener {

    final FriendListAdapter2 adapter;
    final ContactPersonInfo person;

    FriendItemClickListener(FriendListAdapter2 adapter, ContactPersonInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onFriendActionRequested(person, false);
        }
    }

}
