/*
 * Dialog button handler that passes the department captured at construction to
 * fragment.deleteDept; the button index is ignored, so any button it is attached to triggers the
 * deletion.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

/**
 * 部门删除按钮点击监听器
 */
class DeptDeleteClickListener implements DialogInterface.OnClickListener {

    final ContactsListFragment fragment;
    final ContactsDepartmentInfo department;

    DeptDeleteClickListener(ContactsListFragment fragment, ContactsDepartmentInfo department) {
        this.fragment = fragment;
        this.department = department;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteDept(department);
    }
}
