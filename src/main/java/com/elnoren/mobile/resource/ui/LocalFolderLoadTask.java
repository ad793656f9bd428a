/*
 * Receives the shelf load started by loadFolders and replaces allResources with it. An empty shelf
 * shows the no-content tip. Otherwise a search runs at once if a keyword was already set, so text
 * entered during loading is still applied. A null result leaves the previous data untouched.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

/**
 * 本地资源加载完成后填充搜索数据源。
 */
class LocalFolderLoadTask extends BaseAsyncTask {
    final ResourceSearchFragment2 fragment;

    LocalFolderLoadTask(ResourceSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            fragment.allResources.clear();
            fragment.allResources.addAll((List<Resource>) result);
            if (fragment.allResources.isEmpty()) {
                fragment.tipView.setText("没有可以检索的内容");
                fragment.tipView.setVisibility(View.VISIBLE);
            } else {
                if (fragment.keyword != null) {
                    fragment.performSearch();
                }
            }
        }
    }
}
