package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

/**
 * Reloads the group views once the background work ends, unless the activity is finishing.
 */
class ReloadTask extends BaseAsyncTask {

    final ConversationGroupDetailActivity activity;

    ReloadTask(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!ImageDisplayUtil.isActivityFinishing(activity)) {
            activity.refreshGroup(false);
        }
    }
}
