/*
 * Turns a tap on a contact's action button into a check-state change for the adapter's contact
 * listener. A friend is reported as unchecked (false) and a non-friend as checked (true), so the
 * button flips the current friendship state.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ContactActionClickListener implements View.OnClickListener {
    final MineSearchAdapter adapter;
    final boolean isFriend;
    final ContactPersonInfo person;

    ContactActionClickListener(MineSearchAdapter adapter, boolean isFriend, ContactPersonInfo person) {
        this.adapter = adapter;
        this.isFriend = isFriend;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        // If the adapter has no contact listener set, the tap does nothing in either branch.
        if (isFriend) {
            if (adapter.contactSelectListener != null) {
                adapter.contactSelectListener.onContactChecked(person, false);
            }
        } else {
            if (adapter.contactSelectListener != null) {
                adapter.contactSelectListener.onContactChecked(person, true);
            }
        }
    }
}
