/*
 * Finishes a publish request for CreateHomeWorkActivity. A result of 1 that carries a NoticeInfo
 * hands that notice to sendAttachmentsToChat and returns without finishing. Any other outcome
 * shows a fixed toast and closes the activity.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class PublishTask extends BaseAsyncTask {
    final CreateHomeWorkActivity activity;

    PublishTask(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        TMsg tMsg = (TMsg) result;
        // A result of 1 with a null msg falls through to the toast and finish.
        if (tMsg.getResult() == 1) {
            NoticeInfo info = (NoticeInfo) tMsg.getMsg();
            if (info != null) {
                activity.sendAttachmentsToChat(info);
                return;
            }
        }
        ToastUtils.showText(activity, "发布成功");
        activity.finish();
    }
}
