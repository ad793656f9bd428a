/*
 * Forwards the two create actions of the contacts popup to the fragment: one opens department
 * creation and the other opens person creation.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.MyContactsPopup;

/**
 * 联系人操作回调
 */
class ContactsActionListener implements MyContactsPopup.ActionCallback {

    final ContactsListFragment fragment;

    ContactsActionListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateDeptClick() {
        fragment.openCreateDept();
    }

    @Override
    public void onCreatePersonClick() {
        fragment.openCreatePerson();
    }
}
