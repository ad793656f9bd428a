package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

/**
 * Loads persons for the system contacts fragment and shows the loading view while it runs.
 */
class PersonListTask extends BaseAsyncTask {

    final SystemContactsFragment host;

    PersonListTask(SystemContactsFragment host) {
        this.host = host;
    }

    @Override
    public void onPreExecute() {
        host.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object object) {
        // Skips all view updates once the host context is finishing, leaving the loading view as
        // is.
        if (ImageDisplayUtil.isFinishing(host.context)) {
            return;
        }
        if (object instanceof List) {
            List<ContactPersonInfo> datas = (List<ContactPersonInfo>) object;
            // The server is asked which of the persons are registered users (the others are
            // offered an invitation); their flower data is filled in once it arrives.
            host.queryRegisteredUsers(datas);
            host.personList.setListPerson(datas);
        }
        host.loadingView.setVisibility(View.GONE);
    }
}
