/*
 * Callback for the folder load started by FolderSortFragment: it shows the progress bar while
 * loading, then hides it and copies the result into both folders and originalFolders before
 * redrawing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

/**
 * 获取收藏夹数据的异步任务回调。
 * {@link com.elnoren.mobile.resource.ui.FolderSortFragment}
 */
class LoadFoldersTask extends BaseAsyncTask {

    final FolderSortFragment fragment;

    LoadFoldersTask(FolderSortFragment fragment) {
        super();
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
     * 获取完数据隐藏加载动画，更新列表。
     */
    @Override
    public void onPostExecute(Object result) {
        fragment.progressBar.setVisibility(View.GONE);
        if (result != null) {
            // Both lists get the same elements in the same order, which SaveSortOrderTask relies
            // on when pairing indexes; a null result leaves both empty.
            fragment.folders.addAll((List<Resource>) result);
            fragment.originalFolders.addAll((List<Resource>) result);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
