/*
 * Click handler that calls onDeleteClicked for the row's person when the adapter's listener
 * implements the extended FriendListAdapter2.FriendActionListener; with no listener, or only the
 * base listener type, nothing happens.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class FriendDeleteClickListener implements View.OnClickListener {

    final FriendListAdapter2 adapter;
    final ContactPersonInfo person;

    FriendDeleteClickListener(FriendListAdapter2 adapter, ContactPersonInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            if (adapter.listener != null) {
                if (adapter.listener instanceof FriendListAdapter2.FriendActionListener) {
                    ((FriendListAdapter2.FriendActionListener) adapter.listener).onDeleteClicked(person);
                }
            }
        }
    }

}
