package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

/**
 * Reports the outcome of sending forwarded attachments, records a successful forward in the
 * forward history, and always closes the hosting activity with RESULT_OK.
 */
class ForwardResultTask extends BaseAsyncTask {
    final CourseClazzListFragment fragment;
    final ConversationInfo info;

    ForwardResultTask(CourseClazzListFragment fragment, ConversationInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onPostExecute(Object result) {
        // 1是正常 2是 转发失败 6 是被禁言
        if (result.equals(1)) {
            new ForwardHistoryManager().addHistory(fragment.activity, info);
            ToastUtils.showText(fragment.activity, "已转发");
        } else if (result.equals(2)) {
            ToastUtils.showText(fragment.activity, "转发失败");
        } else if (result.equals(6)) {
            ToastUtils.showText(fragment.activity, "该班级已禁言");
        }

        fragment.activity.setResult(Activity.RESULT_OK);
        fragment.activity.finish();
    }
}
