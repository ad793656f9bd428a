/*
 * Click handler for a friend row's delete button. It reports the bound person to the adapter's
 * action listener as unchecked, and skips the call when no listener is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class DeleteClickListener implements View.OnClickListener {
    final FriendListAdapter owner;
    final ContactPersonInfo person;

    DeleteClickListener(FriendListAdapter owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (owner.actionListener != null) {
            owner.actionListener.onPersonChecked(person, false);
        }
    }
}
