/*
 * Click listener that forwards its person to the adapter's actionListener through onPersonRemoved
 * when a listener is set. It makes the same call as PersonRemoveListener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonDeleteListener implements View.OnClickListener {
    final ContactsExpandableAdapter adapter;
    final ContactPersonInfo person;

    PersonDeleteListener(ContactsExpandableAdapter adapter, ContactPersonInfo person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onPersonRemoved(this.person);
        }
    }
}
