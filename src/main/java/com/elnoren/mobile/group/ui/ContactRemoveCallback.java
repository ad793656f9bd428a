/*
 * Handles removal of one contact from the selection on the group success screen. It drops the
 * contact from selectedContacts, removes the matching departments or persons from the contact
 * selector, then refreshes the selected list, the adapter and the title.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;
import java.util.List;

class ContactRemoveCallback implements SelectedContactsAdapter.OnRemoveListener {

    final CreateGroupSuccessActivity activity;
    
    ContactRemoveCallback(CreateGroupSuccessActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onContactRemoved(ContactPersonInfo contact) {
        activity.selectedContacts.remove(contact);

        // data change
        if (contact.getType() == 1) {
            // Type 1 entries stand for a department. Matches are gathered first and removed
            // afterwards, because removing from list_dept inside the for-each loop over it could
            // throw ConcurrentModificationException.
            List<ContactsDepartmentInfo> dd = new ArrayList<ContactsDepartmentInfo>();
            for (ContactsDepartmentInfo d : activity.contactSelector.list_dept) {
                if (d.getId().equals(contact.getDept())) {
                    dd.add(d);
                }
            }
            activity.contactSelector.list_dept.removeAll(dd);
        } else {

            // An entry whose uid is "-1" is removed from list_person as an object; every person
            // with the same uid is then removed by removeAllPersonByUid.
            if ("-1".equals(contact.getUid())) {
                activity.contactSelector.list_person.remove(contact);
            }
            activity.contactSelector.removeAllPersonByUid(contact.getUid());
        }
        // The selection strip is hidden once the last contact is gone.
        if (activity.selectedContacts.size() == 0) {
            activity.selectedContainer.setVisibility(View.GONE);
        }
        activity.refreshSelectedList();
        activity.adapter.notifyChanged();
        activity.updateTitle();
    }
}
