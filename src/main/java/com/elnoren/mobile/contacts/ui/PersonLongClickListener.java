/*
 * Long-press handler for the host fragment's list. When the pressed item is a ContactPersonInfo
 * with status 2 and a non-empty phone, that person is handed to host.onPersonRemoved.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonLongClickListener implements AdapterView.OnItemLongClickListener {
    final ContactsListFragment host;

    PersonLongClickListener(ContactsListFragment host) {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof ContactPersonInfo) {
            ContactPersonInfo personInfo = (ContactPersonInfo) obj;
            // Any other item or person is ignored, yet the long press is still consumed because
            // true is returned.
            if (personInfo.getStatus() == 2 && !TextUtils.isEmpty(personInfo.getPhone())) {
                host.onPersonRemoved(personInfo);
            }
        }
        return true;
    }
}
