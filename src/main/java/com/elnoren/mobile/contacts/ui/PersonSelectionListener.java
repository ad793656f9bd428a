/*
 * Keeps the ContactsExpandableAdapter's selectedPersons list in step with row check changes. It
 * edits that list directly and then passes the same list to the adapter's dataListener.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.fanzhou.util.StringUtils;

class PersonSelectionListener implements PersonItemView.OnCheckedListener {
    final ContactsExpandableAdapter adapter;

    PersonSelectionListener(ContactsExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChecked(ContactPersonInfo userInfo, boolean isSelect) {
        // The change is ignored, with no notification, when the person is null, has a blank uid,
        // or the adapter has no selection list.
        if (userInfo != null && !StringUtils.isBlank(userInfo.getUid())
                && adapter.selectedPersons != null) {
            if (!isSelect) {
                // Unchecking removes only the first entry with the same uid.
                for (int i=0; i<adapter.selectedPersons.size(); i++) {
                    String id = adapter.selectedPersons.get(i).getUid();
                    if (userInfo.getUid().equals(id)) {
                        adapter.selectedPersons.remove(i);
                        break;
                    }
                }
            } else {
                // Checking inserts the person at the front with no duplicate check, so [B] becomes
                // [A, B].
                adapter.selectedPersons.add(0, userInfo);
            }

            if(adapter.dataListener != null) {
                adapter.dataListener.onSelectionChanged(adapter.selectedPersons);
            }

        }
    }
}
