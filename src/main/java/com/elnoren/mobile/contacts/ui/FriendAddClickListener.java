/*
 * Click handler that calls onAddClicked with true for the row's person, but only when the
 * adapter's listener is the extended FriendListAdapter2.FriendActionListener; with a plain
 * listener or none, the click does nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class FriendAddClickListener implements View.OnClickListener {

    final FriendListAdapter2 adapter;
    final ContactPersonInfo person;

    FriendAddClickListener(FriendListAdapter2 adapter, ContactPersonInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            if (adapter.listener instanceof FriendListAdapter2.FriendActionListener) {
                ((FriendListAdapter2.FriendActionListener) adapter.listener).onAddClicked(person, true);
            }
        }
    }

}
