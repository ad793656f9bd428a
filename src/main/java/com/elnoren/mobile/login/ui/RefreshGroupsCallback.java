/*
 * Receives the result of the group-list task. When it reports success, the groups are copied into
 * UserRemarkActivity.totalGroups and the tag choices are redrawn.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;

/**
 * Shows all of the user's tag groups, once loaded, as the tags to choose from.
 */
class RefreshGroupsCallback extends BaseAsyncTask {

    final UserRemarkActivity activity;

    RefreshGroupsCallback(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // The unchecked cast relies on the task returning a TDataList of PersonGroup.
        TDataList<PersonGroup> groups = (TDataList<PersonGroup>) result;
        // Success means result 1 with data present. A null or failed result, or a finishing
        // activity, leaves the old list. The list is copied, so later edits don't touch the task's
        // data.
        if (groups != null && groups.getResult() == 1 && groups.getData() != null && !activity.isFinishing()) {
            activity.totalGroups = new ArrayList<PersonGroup>(groups.getData().getList());
            activity.refreshTotalLabels();
        }
    }
}
