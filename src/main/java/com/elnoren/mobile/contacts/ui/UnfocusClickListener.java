/*
 * Click handler for a followed person's attention delete button. It reports the bound person to
 * the adapter's action listener with a false state, only when a listener is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class UnfocusClickListener implements View.OnClickListener {
    final FriendListAdapter owner;
    final ContactPersonInfo person;

    UnfocusClickListener(FriendListAdapter owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (owner.actionListener != null) {
            owner.actionListener.onPersonStateChanged(person, false);
        }
    }
}
