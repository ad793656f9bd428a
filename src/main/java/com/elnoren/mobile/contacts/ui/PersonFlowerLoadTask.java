/*
 * Fetches flower statistics off the UI thread, one owner.loadFlowerData call per listed person
 * that lacks them, then refreshes the owner's adapter once the loop ends.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/**
 * 加载用户鲜花数据任务
 */
class PersonFlowerLoadTask extends AsyncTask<Void, Void, Void> {

    private List<ContactPersonInfo> persons;

    ContactSelectActivity owner;

    PersonFlowerLoadTask(ContactSelectActivity owner, List<ContactPersonInfo> persons) {
        this.owner = owner;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ContactPersonInfo person : persons) {
            // People who already hold flower data are skipped, so running the task again only
            // fetches what is missing.
            if (person.getUserFlowerData() == null) {
                owner.loadFlowerData(person);
            } 
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs after doInBackground has returned, so the adapter redraws once with every person's
        // data in place.
        owner.refreshAdapter();
    }
}
