/*
 * When the homework publish task finishes, shows a success toast and closes
 * CreateHomeWorkActivity, whatever result came back.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class PublishHomeWorkTask extends BaseAsyncTask {
    final CreateHomeWorkActivity activity;

    PublishHomeWorkTask(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        ToastUtils.showText(activity, "发布成功");
        activity.finish();
    }
}
