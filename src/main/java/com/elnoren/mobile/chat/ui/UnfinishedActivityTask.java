/*
 * Completion step that, when unviewed activities are reported, shows the banner with their count,
 * wires its click and close handlers, and hides it ten seconds later.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.fanzhou.task.BaseAsyncTask;

class UnfinishedActivityTask extends BaseAsyncTask {
    final CourseChatActivity activity;

    UnfinishedActivityTask(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        NoFinishActiveInfo info = (NoFinishActiveInfo) result;
        // A null result or a count of zero leaves the banner untouched.
        if (info != null && info.getCount() > 0) {
            activity.banner.container.setVisibility(View.VISIBLE);
            String text = String.format("您近期有%d个未查看活动，点击查看", info.getCount());
            activity.banner.text.setText(text);
            activity.banner.container.setOnClickListener(new UnfinishedActivityClickListener(this, info));
            activity.banner.closeButton.setOnClickListener(new BannerCloseClickListener(this));
            // postDelayed takes milliseconds, so the hide runnable fires 10000 ms after the banner
            // appears.
            activity.handler.postDelayed(new HideBannerRunnable(this), 10000);
        }
    }
}
