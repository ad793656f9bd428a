/*
 * The group-click handler for ContactsPersonList's expandable list.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Keeps the letter groups open: a click on a group head is consumed instead of collapsing it.
 */
class PersonListGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final ContactsPersonList list;

    PersonListGroupClickListener(ContactsPersonList list) {
        this.list = list;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true tells ExpandableListView the click is handled, so the default expand or
        // collapse never happens and the groups stay as they are.
        return true;
    }
}
