/*
 * Background task type that keeps a reference to the notice editor and adds no behavior.
 */
package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.BaseAsyncTask;

class CreateNoticeAsyncTask extends BaseAsyncTask {

    final CreateNoticeActivity activity;

    CreateNoticeAsyncTask(CreateNoticeActivity activity) {
        this.activity = activity;
    }

}
