/*
 * Fills in missing flower data for the given persons on a background thread through
 * fragment.attachFlowerData, then refreshes the fragment's list with refreshFromCurrentList once
 * that is done. Persons that already have flower data are skipped.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Asynchronous flower data filling task for person list
 */
class FlowerFillTask extends AsyncTask<Void, Void, Void> {

    final ContactsListFragment fragment;
    final List persons;

    FlowerFillTask(ContactsListFragment fragment, List persons) {
        this.fragment = fragment;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fillFlowerData(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshList(result);
    }

    /**
     * 填充花朵数据
     */
    protected Void fillFlowerData(Void... params) {
        if (persons != null) {
            // If the list changes during the walk, the loop stops at the exception and the refresh
            // still runs, so later persons may stay without flower data.
            try {
                for (Object item : persons) {
                    ContactPersonInfo person = (ContactPersonInfo) item;
                    if (person.getUserFlowerData() == null) {
                        fragment.attachFlowerData(person);
                    }
                }
            } catch (ConcurrentModificationException e) {
                // 忽略并发修改异常
            }
        }
        return null;
    }

    /**
     * 刷新列表
     */
    protected void refreshList(Void result) {
        fragment.refreshFromCurrentList();
    }
}
