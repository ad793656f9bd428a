/*
 * Click listener that toggles a person's check state by telling the adapter's actionListener the
 * opposite of the state captured when the listener was built.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonCheckListener implements View.OnClickListener {
    final ContactsExpandableAdapter adapter;
    final int selectState;
    final ContactPersonInfo person;

    PersonCheckListener(ContactsExpandableAdapter adapter, int selectState, ContactPersonInfo person) {
        this.adapter = adapter;
        this.selectState = selectState;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        // A selectState of 0 reports checked as true; any other value, such as 1, reports false.
        // The state is fixed at construction, so the row must be rebound to pick up a new one.
        if(selectState == 0) {
            if(adapter.actionListener != null) {
                adapter.actionListener.onPersonChecked(person, true);
            }
        } else {
            if(adapter.actionListener != null) {
                adapter.actionListener.onPersonChecked(person, false);
            }
        }
    }
}
