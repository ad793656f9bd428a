/*
 * Applies a fetched read count to the detail fragment. The count updates only when the result is 1
 * and the reported count is positive, so a zero count leaves the shown value unchanged. The
 * loading view is hidden in every case.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.bean.NoticeReadResult;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;

class ReadCountTask extends BaseAsyncTask {
    final NoticeDetailFragment host;

    ReadCountTask(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onPostExecute(Object result) {
        TData tData = (TData) result;
        if (tData.getResult() == 1) {
            NoticeReadResult readResult = (NoticeReadResult) tData.getData();
            if (readResult != null && readResult.getCount_read() > 0) {
                host.updateReadCount(readResult.getCount_read());
            }
        }
        host.loadingView.setVisibility(View.GONE);
    }
}
