/*
 * Click handler for a friend row's icon. It reports the bound person to the adapter's action
 * listener as an add click, and does nothing when no listener is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class AvatarClickListener implements View.OnClickListener {
    final FriendListAdapter owner;
    final ContactPersonInfo person;

    AvatarClickListener(FriendListAdapter owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (owner.actionListener != null) {
            owner.actionListener.onPersonAddClicked(person);
        }
    }
}
