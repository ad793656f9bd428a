/*
 * Background task whose completion, whatever its result, shows a success toast and closes the
 * notice editor.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class PublishFinishTask extends BaseAsyncTask {

    final CreateNoticeActivity activity;

    PublishFinishTask(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        ToastUtils.showText(activity, "发布成功");
        activity.finish();
    }

}
