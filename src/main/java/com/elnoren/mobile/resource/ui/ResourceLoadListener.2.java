package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

/**
 * 获取本地收藏数据的异步任务回调。
 */
class ResourceLoadListener extends BaseAsyncTask {

    final ResourceHomeFragment owner;

    ResourceLoadListener(ResourceHomeFragment fragment) {
        super();
        this.owner = fragment;
    }

    /**
     * 加载完成后替换列表数据并刷新显示。
     *
     * @param result 一批资源
     */
    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            // The list is replaced rather than extended, so repeated loads do not add duplicates.
            owner.unpinnedResources.clear();
            owner.unpinnedResources.addAll((List<Resource>) result);

            owner.refreshDisplay(true);
        }
    }

    /**
     * 收到一批资源时，按分类 ID 放入对应列表并刷新。
     *
     * @param value 一批资源。
     */
    @Override
    public void onUpdateProgress(Object value) {
        if (value != null) {
            List<Resource> resources = (List<Resource>) value;
            if (!resources.isEmpty()) {
                // Only the first item's category is checked; the whole batch is taken to share it.
                if (resources.get(0).getCataid().equals("100000017")) {
                    owner.folders.clear();
                    owner.folders.addAll(resources);
                } else {
                    owner.pinnedResources.clear();
                    owner.pinnedResources.addAll(resources);
                }

                // Progress batches refresh the list; the final result refreshes the display
                // instead.
                owner.refreshList();
            }
        }
    }
}
