/*
 * Checks off the main thread whether the local contact cache needs filling and, if it does, starts
 * a full download through the owning ContactLoader.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.mobile.util.PrefUtil;

import java.util.List;

class CacheCheckTask extends AsyncTask {

    final ContactLoader owner;

    CacheCheckTask(ContactLoader owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast holds because checkCacheAsync passes a Void array as the parameters.
        return checkCacheInBackground((Void[]) objects);
    }

    protected Void checkCacheInBackground(Void... params) {
        List<ContactPersonInfo> contacts = owner.contactCache.getAllContacts();
        int ver = (Integer) PrefUtil.get(owner.context, "contactVersion", 0);
        // Reloads when the cache is null or empty, or when the stored version is still 0, its
        // default when unset; DepartmentFetchTask sets it to 1 after saving departments.
        if (contacts == null || contacts.isEmpty() || ver == 0) {
            owner.loadContacts(null);
        }
        return null;
    }
}
