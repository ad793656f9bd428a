/*
 * Callback for the flower loader. On completion it unwraps the result as a TDataList, appends the
 * inner list to the list it was given, and passes that list to fillFlowerData. A null result, or
 * null data or list at any level, ends it silently.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

import java.util.List;

class OrgPersonLoadTask extends BaseAsyncTask {
    final SystemContactsFragment fragment;
    final List persons;

    OrgPersonLoadTask(SystemContactsFragment fragment, List _list_p) {
        this.fragment = fragment;
        this.persons = _list_p;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(Object info) {
        if (info != null) {
            TDataList tDayoList = (TDataList) info;
            if (tDayoList.getData() != null) {
                TList tList = tDayoList.getData();
                if (tList.getList() != null) {
                    // The captured list is the empty one created in loadOrgPersons, so after this
                    // step it holds exactly this response's entries.
                    persons.addAll(tList.getList());
                    fragment.fillFlowerData(persons);
                }
            }
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
        
    }
}
