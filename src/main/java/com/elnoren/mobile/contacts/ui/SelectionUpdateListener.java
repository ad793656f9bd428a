/*
 * Relays selection changes from the person list widget to the fragment, which recomputes its
 * confirm button count; the selected items passed in are ignored.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;

import java.util.List;

class SelectionUpdateListener implements ContactsPersonList
        .ItemsUpdateListener {
    final SystemContactsFragment outer;

    SelectionUpdateListener(SystemContactsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemsUpdated(List<ContactPersonInfo> selectedItems) {
        outer.refreshSelectedCount();
    }
}
