/*
 * When the background task completes, replaces the activity's group list with ContactManager's
 * groups and tells the group adapter to redraw.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactManager;
import com.fanzhou.task.BaseAsyncTask;

class GroupLoadTask extends BaseAsyncTask {

    final ValidateFriendActivity activity;

    GroupLoadTask(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        activity.personGroups = ContactManager.getGroups();
        activity.groupAdapter.notifyDataSetChanged();
    }
}
