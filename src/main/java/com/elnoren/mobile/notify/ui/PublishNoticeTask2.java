/*
 * Network task for publishing a notice from CreateHomeWorkActivity. onPostExecute forwards the
 * TMsg to onResult. A result of 1 with a non-null NoticeInfo hands the notice to
 * sendAttachmentsToChat and leaves the activity open. Any other outcome, including a different
 * result code, shows the toast and finishes the activity.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;

import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.TMsgTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class PublishNoticeTask2 extends TMsgTask {
    final CreateHomeWorkActivity activity;

    PublishNoticeTask2(CreateHomeWorkActivity activity, Context context, String url, Class<?> cls, TaskCallback taskCallback) {
        super(context, url, cls, taskCallback);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((TMsg) result);
    }

    @Override
    protected void onResult(TMsg tMsg) {
        if (tMsg.getResult() == 1) {
            NoticeInfo notice = (NoticeInfo) tMsg.getMsg();
            if (notice != null) {
                activity.sendAttachmentsToChat(notice);
                return;
            }
        }
        ToastUtils.showToast(activity, "发布成功");
        activity.finish();
    }
}
