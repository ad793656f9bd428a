/*
 * Completion step that refreshes the person detail screen's member list unless the activity has
 * already finished; the result value is ignored.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class ReloadGroupTask extends BaseAsyncTask {
    final ConversationPersonDetailActivity activity;
    ReloadGroupTask(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPostExecute(Object result) {
        if (!ImageDisplayUtil.isActivityFinished(activity)) {
            activity.refreshMembers(false);
        }
    }
}
