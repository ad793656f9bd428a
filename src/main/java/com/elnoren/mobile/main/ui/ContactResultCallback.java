/*
 * Takes each loaded contact list and makes it the fragment's contact list. It marks contacts as
 * loaded and no longer loading, then reruns searchContacts with the current keyword so the results
 * use the new data.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

class ContactResultCallback implements MineSearchFragment.DataCallback<ContactPersonInfo> {
    final MineSearchFragment fragment;

    ContactResultCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onDataLoaded(List<ContactPersonInfo> res) {
        // The list is cleared before addAll, so a second load replaces the contacts instead of
        // appending duplicates.
        fragment.contactList.clear();
        fragment.contactList.addAll(res);
        fragment.contactsLoaded = true;
        fragment.loadingContacts = false;
        fragment.searchContacts(fragment.keyword);
    }
}
