/*
 * Click listener that, at click time, forwards its stored department to the
 * ContactsExpandableAdapter's actionListener as onDeptRemoved. If no listener is set, the click is
 * ignored.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class DepartmentRemoveListener implements View.OnClickListener {
    final ContactsExpandableAdapter adapter;
    final ContactsDepartmentInfo department;

    DepartmentRemoveListener(ContactsExpandableAdapter adapter, ContactsDepartmentInfo department) {
        this.adapter = adapter;
        this.department = department;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onDeptRemoved(department);
        }
    }
}
