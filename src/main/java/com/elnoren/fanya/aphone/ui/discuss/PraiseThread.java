/*
 * Sends the praise for the shown topic off the UI thread, then posts the boolean outcome through
 * the activity's handler so the update runs on the UI thread.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import com.elnoren.fanya.common.api.FanyaApi;

class PraiseThread extends Thread {
    final DiscussDetailActivity activity;

    PraiseThread(DiscussDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean result = FanyaApi.supportDiscuss(activity, activity.discuss.id, activity.handler);

        activity.handler.post(new PraiseUpdateRunnable(this, result));
    }
}
