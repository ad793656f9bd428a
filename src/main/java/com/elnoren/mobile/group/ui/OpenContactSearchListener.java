/*
 * Opens the contact search screen for adding group members. The current selection is passed along:
 * persons from getPersonList(0) under selectedItems and departments from getDepartmentList(true)
 * under selectedDeptItems, with from set to addGroupMember and selUserInDept set to false. The
 * result comes back under request code 1.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.contacts.ui.ContactPersonSearchActivity;

class OpenContactSearchListener implements View.OnClickListener {

    final CreateGroupSuccessActivity activity;

    OpenContactSearchListener(CreateGroupSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent it = new Intent(activity,
                ContactPersonSearchActivity.class);
        Bundle b = new Bundle();
        b.putString("from", "addGroupMember");
        b.putParcelableArrayList("selectedItems",
                activity.contactSelector.getPersonList(0));
        b.putParcelableArrayList("selectedDeptItems",
                activity.contactSelector.getDepartmentList(true));
        b.putBoolean("selUserInDept", false);
        it.putExtras(b);
        activity.startActivityForResult(it, 1);

    }
}
