/*
 * Background task that fills in flower data for each person still lacking it, then rebuilds the
 * fragment's person list groups on the UI thread. Matching is left to the fragment's
 * attachFlowerData, and persons that already have data are skipped.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ConcurrentModificationException;
import java.util.List;

class FlowerAttachTask extends AsyncTask<Void, Void, Void> {
    final SystemContactsFragment outer;
    final List persons;
    final List flowers;

    FlowerAttachTask(SystemContactsFragment outer,
                     List list,
                     List flowers) {
        this.outer = outer;
        this.persons = list;
        this.flowers = flowers;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // If the list changes while it is walked, the loop stops early without error, and
        // onPostExecute still rebuilds the groups from whatever was attached so far.
        try {
            if (persons != null) {
                for (ContactPersonInfo cpi : (List<ContactPersonInfo>) persons) {
                    if (cpi.getUserFlowerData() == null) {
                        outer.attachFlowerData(cpi, flowers);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshList(result);
    }

    protected void refreshList(Void result) {
        outer.personList.rebuildGroups();
    }
}
