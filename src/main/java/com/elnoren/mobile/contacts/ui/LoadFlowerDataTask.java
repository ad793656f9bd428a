/*
 * Background task that fills in flower data for each person that lacks it, then refreshes the
 * owner's person list on the main thread.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

class LoadFlowerDataTask extends AsyncTask<Void, Void, Void> {

    final ContactPersonListFragment owner;
    final List<ContactPersonInfo> people;

    LoadFlowerDataTask(ContactPersonListFragment owner, List<ContactPersonInfo> people) {
        this.owner = owner;
        this.people = people;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ContactPersonInfo p : people) {
            // People who already have data are skipped, so rerunning the task over the same list
            // only fetches what is missing.
            if (p.getUserFlowerData() == null) {
                owner.attachFlowers(p);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.refreshPersonList();
    }
}
