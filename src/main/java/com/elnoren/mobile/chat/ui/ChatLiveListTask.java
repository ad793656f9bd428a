/*
 * Shows the live header when a live-list fetch returns at least one entry. It puts the entry count
 * into the header text, wires a header tap to ChatLiveListClickListener and the close button to
 * ChatLiveDismissListener, and schedules ChatLiveHideRunnable on the activity handler.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.ChatLiveList;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

class ChatLiveListTask extends BaseAsyncTask {

    final ChattingActivity activity;

    ChatLiveListTask(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object returnData) {
        // A null result, a finishing activity, or a missing or empty list leaves the header
        // untouched.
        if (returnData == null) {
            return;
        }
        if (ImageDisplayUtil.isActivityFinishing(activity)) {
            return;
        }
        ChatLiveList liveList = (ChatLiveList) returnData;
        if (liveList == null) {
            return;
        }
        List list = liveList.getLiveList();
        if (list == null || list.isEmpty()) {
            return;
        }
        activity.liveHeader.container.setVisibility(View.VISIBLE);
        String content = String.format("有%d个直播正在进行，点击查看", list.size());
        activity.liveHeader.text.setText(content);
        ChatLiveListClickListener listener = new ChatLiveListClickListener(this, liveList);
        activity.liveHeader.container.setOnClickListener(listener);
        ChatLiveDismissListener dismissListener = new ChatLiveDismissListener(this);
        activity.liveHeader.closeButton.setOnClickListener(dismissListener);
        // The delay is 10000 ms, so the header hides ten seconds after it is shown unless it was
        // hidden earlier.
        activity.handler.postDelayed(new ChatLiveHideRunnable(this), 10000);
    }
}
