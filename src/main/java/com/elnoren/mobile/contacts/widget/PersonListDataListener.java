/*
 * Relays the adapter's selection changes to the owning ContactsPersonList's itemUpdateListener,
 * passing the selected-persons list through unchanged.
 */
package com.elnoren.mobile.contacts.widget;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsExpandableAdapter;

import java.util.List;

/**
 * Hands the adapter's changed selection on to the list's ItemsUpdateListener.
 */
class PersonListDataListener implements ContactsExpandableAdapter.SelectionChangeListener {

    final ContactsPersonList list;

    PersonListDataListener(ContactsPersonList list) {
        this.list = list;
    }

    @Override
    public void onSelectionChanged(List<ContactPersonInfo> selectedPersons) {
        // The field is read on every change, so a listener set later still gets later updates;
        // while it is null, changes are dropped.
        if (list.itemUpdateListener != null) {
            list.itemUpdateListener.onItemsUpdated(selectedPersons);
        }
    }
}
