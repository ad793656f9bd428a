/*
 * Listener for the sort-saving job: it shows the progress bar while the job runs, then hides it,
 * reports RESULT_OK to the calling activity and closes the screen.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;

/**
 * 当重排收藏顺序完成时执行的任务。
 * {@link com.elnoren.mobile.resource.ui.FolderSortFragment#saveSortOrder}
 */
class ExitAfterSortTask extends BaseAsyncTask {

    final FolderSortFragment fragment;

    ExitAfterSortTask(FolderSortFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 显示加载动画。
     */
    @Override
    public void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画，返回结果并关闭页面。
     */
    @Override
    public void onPostExecute(Object result) {
        fragment.progressBar.setVisibility(View.GONE);
        // RESULT_OK is set without looking at the result, since onPostExecute ignores it.
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
