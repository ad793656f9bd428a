/*
 * Long-press handler for the contacts list: when the pressed item is a ContactPersonInfo with
 * status 2 and a non-empty phone number, the host fragment is told to remove that person. Other
 * items are ignored, and the long press is always consumed.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class ContactsItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SystemContactsFragment host;

    ContactsItemLongClickListener(SystemContactsFragment host) {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof ContactPersonInfo) {
            ContactPersonInfo person = (ContactPersonInfo) object;
            if (person.getStatus() == 2 && !TextUtils.isEmpty(person.getPhone())) {
                host.onPersonRemoved(person);
            }
        }
        return true;
    }
}
