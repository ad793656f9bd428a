/*
 * After the background task finishes, fetches the owner's person list with the true flag and shows
 * the organization entry when that list has at least one person; a null or empty list leaves the
 * entry as it was.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class ContactsLoadMoreTask extends BaseAsyncTask {

    final ContactsFragment owner;

    ContactsLoadMoreTask(ContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        List<ContactPersonInfo> organizationList =
                owner.personManager.getPersonList(true);
        if (organizationList != null && !organizationList.isEmpty()) {
            owner.organizationItem.setVisibility(View.VISIBLE);
        }
    }
}
