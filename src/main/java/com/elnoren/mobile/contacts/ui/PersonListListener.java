/*
 * Whenever the person list reports updated items, asks the contacts fragment to recount its
 * selection; the updated list itself is not read.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;

import java.util.List;

class PersonListListener implements ContactsPersonList.ItemsUpdateListener {

    final ContactsListFragment owner;
    PersonListListener(ContactsListFragment contactslistfragment) {
        this.owner = contactslistfragment;
    }

    @Override
    public void onItemsUpdated(List<ContactPersonInfo> list) {
        owner.updateSelectedCount();
    }
}
