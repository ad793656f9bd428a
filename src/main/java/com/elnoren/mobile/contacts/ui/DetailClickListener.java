/*
 * Click handler for a friend row's move view. It passes the bound person to the adapter's action
 * listener through onPersonInfoClicked, and does nothing if the listener is null.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class DetailClickListener implements View.OnClickListener {
    final FriendListAdapter owner;
    final ContactPersonInfo person;

    DetailClickListener(FriendListAdapter owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (owner.actionListener != null) {
            owner.actionListener.onPersonInfoClicked(person);
        }
    }
}
