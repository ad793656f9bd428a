/*
 * Handles the server's answer to the phone lookup. Returned persons replace local contacts that
 * have the same phone, the person list is regrouped, and the replacements go on to loadOrgPersons.
 * Regrouping and the loadOrgPersons call happen even on failure, with an empty list.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgList;

import java.util.ArrayList;
import java.util.List;

class PhoneLookupTask extends BaseAsyncTask {

    final SystemContactsFragment fragment;
    final List persons;

    PhoneLookupTask(SystemContactsFragment fragment, List _persons) {
        this.fragment = fragment;
        this.persons = _persons;
    }

    @Override
    public void onPostExecute(Object info) {
        TMsgList msgList = (TMsgList) info;
        List list = msgList != null ? msgList.getMsg() : null;
        List<ContactPersonInfo> phonePeopleList =
                new ArrayList<ContactPersonInfo>();
        // Matching runs only when the result field is 1 and a message list came back.
        if (msgList != null && msgList.getResult() == 1 &&
                list != null) {
            for (ContactPersonInfo ps : (List<ContactPersonInfo>) list) {
                // Example: local [A 111, B 222] and returned [X 222] give X with B's name as its
                // description, the list [A, X], and phonePeopleList [X]. Each returned person
                // replaces only the first local match.
                for (int i = 0, l = persons.size(); i < l; i++) {
                    ContactPersonInfo pm = (ContactPersonInfo) persons.get(i);
                    if (!TextUtils.isEmpty(pm.getPhone()) && TextUtils.equals
                            (pm.getPhone(), ps.getPhone())) {
                        ps.setShowDesc(pm.getName());
                        persons.remove(i);
                        persons.add(i, ps);
                        phonePeopleList.add(ps);
                        break;
                    }
                }
            }
        }
        fragment.personList.rebuildGroups();

        fragment.loadOrgPersons(phonePeopleList);
    }
}
