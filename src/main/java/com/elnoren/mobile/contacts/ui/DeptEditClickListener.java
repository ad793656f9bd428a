/*
 * Forwards a tap on a department row's edit button, along with the department bound at creation,
 * to the adapter's action listener, and does nothing when no listener is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class DeptEditClickListener implements View.OnClickListener {
    final ContactsDepartmentInfo deptInfo;
    final ContactsExpandableAdapter adapter;

    DeptEditClickListener(ContactsExpandableAdapter adapter, ContactsDepartmentInfo deptInfo) {
        this.adapter = adapter;
        this.deptInfo = deptInfo;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.actionListener != null) {
            this.adapter.actionListener.onDeptEditClicked(deptInfo);
        }

    }
}
