/*
 * Handles taps on child rows of the fragment's expandable person list. Department children are
 * ignored. Person rows either toggle their checkbox in choice mode, or become the fragment's
 * single selection and then open a chat forward, confirm the selection, or open the person's login
 * info screen, depending on selectMode and the person's type. The click is reported as consumed on
 * every path.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

import java.util.ArrayList;

class ContactsChildClickListener2 implements ExpandableListView.OnChildClickListener {

    final SystemContactsFragment host;

    ContactsChildClickListener2(SystemContactsFragment host) {
        this.host = host;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        ExpandableListAdapter listAdapter = host.personList.getExpandableListAdapter();
        // 部门
        if (listAdapter.getChild(groupPosition, childPosition) instanceof ContactsDepartmentInfo) {
        } else {
            // A person row whose view is not a PersonItemView carries no person info, so the tap
            // is swallowed without any action.
            if (!(v instanceof PersonItemView)) {
                return true;
            }
            PersonItemView itemView = (PersonItemView) v;
            if (!host.choiceMode) {
                ContactPersonInfo person = itemView.getPersonInfo();
                // A fresh list replaces any earlier selection, so the actions below see only this
                // person.
                host.selectedPersons = new ArrayList<>();
                host.selectedPersons.add(person);
                if (host.selectMode == CommonConstants.LONG_CLICK_DISPLAY_CHAT_VIEW) {
                    host.forwardToPerson(itemView.getPersonInfo());
                } else {
                    // Type 4 persons confirm the selection directly; every other type opens the
                    // info screen by uid.
                    if (person.getType() == 4) {
                        host.confirmSelection();
                    } else {
                        LoginInfoActivity.startLoginInfo(host.context, person.getUid());
                    }
                }
            } else {
                itemView.toggleChecked();
            }
        }
        return true;
    }
}
