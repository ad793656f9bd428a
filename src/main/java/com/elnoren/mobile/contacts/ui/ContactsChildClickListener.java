/*
 * Routes taps on child rows of the host fragment's expandable contact list. A department row opens
 * ContactsPersonActivity for result with request code 2. In choice mode, a department view that is
 * already checked goes to host.setChildChecked instead. A person row toggles its check in choice
 * mode. Otherwise the host's page type chooses one of four actions: open a chat, mark the person
 * checked, return a single selection to the caller, or open LoginInfoActivity with the person's
 * uid.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

class ContactsChildClickListener implements ExpandableListView.OnChildClickListener {
    final ContactsListFragment host;

    ContactsChildClickListener(ContactsListFragment host) {
        this.host = host;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter item decides the department case, while the clicked view's type decides the
        // person case.
        Object o = host.adapter.getChild(groupPosition, childPosition);
        if (o instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo dept = (ContactsDepartmentInfo) o;
            Intent personIntent = new Intent(host.activity, ContactsPersonActivity.class);
            if (host.choiceMode) {
                DeptItemView deptView = (DeptItemView) v;
                if (deptView.isChecked()) {
                    host.setChildChecked(deptView);
                } else {
                    // The fragment's own arguments Bundle is changed in place: "kw" is dropped and
                    // the current selection and department are added, so these entries remain in
                    // host.getArguments() after the tap.
                    Bundle bundle = host.getArguments();
                    bundle.remove("kw");
                    bundle.putParcelableArrayList("selectedItems", host.selectedPersons);
                    bundle.putParcelable("dept", dept);
                    personIntent.putExtras(bundle);
                    host.activity.startActivityForResult(personIntent, 2);
                }
            } else {
                // Outside choice mode "kw" is kept and only the department is added to the shared
                // arguments.
                Bundle bundle = host.getArguments();
                bundle.putParcelable("dept", dept);
                personIntent.putExtras(bundle);
                host.activity.startActivityForResult(personIntent, 2);
            }
        } else if (v instanceof PersonItemView) {
            PersonItemView personView = (PersonItemView) v;
            if (host.choiceMode) {
                personView.toggleCheck();
            } else {
                ContactPersonInfo personInfo = personView.getPersonInfo();
                if (host.pageType == CommonConstants.PAGE_TYPE_START_CHAT) {
                    Intent intent = new Intent(host.activity, ChattingActivity.class);
                    Bundle b = host.getArguments();
                    // Start-chat builds a fresh Bundle when the fragment has no arguments.
                    if (b == null) {
                        b = new Bundle();
                    }
                    b.putParcelable("personInfo", personInfo);
                    intent.putExtras(b);
                    host.startActivity(intent);
                    // After the chat is started, the picker activity reports RESULT_OK with an
                    // empty Intent and finishes.
                    host.activity.setResult(Activity.RESULT_OK, new Intent());
                    host.activity.finish();
                } else if (host.pageType == CommonConstants.PAGE_TYPE_CHECK_PERSON) {
                    host.setChecked(personInfo);
                } else if (host.pageType == CommonConstants.PAGE_TYPE_SINGLE_SELECT) {
                    // Single select replaces the whole shared selection with this one person. For
                    // example, a list of three becomes one, which is returned under
                    // "selectedItems".
                    host.selectedPersons.clear();
                    host.selectedPersons.add(personInfo);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("selectedItems", host.selectedPersons);
                    host.activity.setResult(Activity.RESULT_OK, intent);
                    host.activity.finish();
                } else {
                    Intent intent = new Intent(host.activity, LoginInfoActivity.class);
                    intent.putExtra("uid", personInfo.getUid());
                    host.startActivity(intent);
                }
            }
        }

        // Every child tap is reported as handled, including taps that match neither branch.
        return true;
    }
}
