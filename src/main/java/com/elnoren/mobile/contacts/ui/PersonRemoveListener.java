/*
 * Click listener that forwards its person to the adapter's actionListener through onPersonRemoved,
 * checking for a listener at click time. It makes the same call as PersonDeleteListener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonRemoveListener implements View.OnClickListener {
    final ContactsExpandableAdapter adapter;
    final ContactPersonInfo person;

    PersonRemoveListener(ContactsExpandableAdapter adapter, ContactPersonInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onPersonRemoved(person);
        }
    }
}
