/*
 * Task callback that reloads the activity's data after a task finishes, and does nothing when the
 * search key is empty or the activity has no host.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class PersonListPostTask extends BaseAsyncTask {

    ContactSelectActivity fragment;

    PersonListPostTask(ContactSelectActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ImageDisplayUtil.isEmpty(fragment.key)) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.reloadData();
    }
}
