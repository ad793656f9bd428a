/*
 * Click handler for a friend row's attention button. It reads the current relationship for the
 * person's uid and reports a state change with true only when that value is 0, the value that
 * labels the button as add-focus.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class FocusClickListener implements View.OnClickListener {
    final FriendListAdapter owner;
    final ContactPersonInfo person;

    FocusClickListener(FriendListAdapter owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (owner.actionListener != null) {
            boolean isActive = owner.friendManager.getRelationship(person.getUid()) == 0;
            owner.actionListener.onPersonStateChanged(person, isActive);
        }
    }
}
