/*
 * Dialog button handler that passes the person captured at construction to
 * fragment.removePersonFromDept, whatever button index it is called with.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * 联系人删除按钮点击监听器
 */
class PersonDeleteClickListener implements DialogInterface.OnClickListener {

    final ContactsListFragment fragment;
    final ContactPersonInfo person;

    PersonDeleteClickListener(ContactsListFragment fragment, ContactPersonInfo person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removePersonFromDept(person);
    }
}
