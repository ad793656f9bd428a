/*
 * Background job that writes the new folder order: each index whose key differs between the
 * current and the original list gives the current item the original item's order at that index.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.task.TaskRunner;
import com.fanzhou.util.StringUtils;

/**
 * 收藏重排顺序任务。
 * {@link com.elnoren.mobile.resource.ui.FolderSortFragment#saveSortOrder}
 */
class SaveSortOrderTask implements TaskRunner.Job {

    final FolderSortFragment fragment;

    SaveSortOrderTask(FolderSortFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 对位置发生变化的项，依次更新其顺序。
     */
    @Override
    public void run() {
        for (int i = 0; i < fragment.folders.size(); i++) {
            Resource current = fragment.folders.get(i);
            Resource original = fragment.originalFolders.get(i);
            // Example: loaded [A(1), B(2), C(3)] dragged to [C, A, B] gives C order 1, A order 2
            // and B order 3; indexes with the same key are skipped.
            if (!StringUtils.isEqual(current.getKey(), original.getKey())) // 忽略相同的项
            {
                int order = original.getOrder();
                if (ResourceDao.getInstance(fragment.getActivity()).updateOrder(current, order)) {
                    // The RSS check time is stamped only when updateOrder reports success.
                    RssPrefs.setRssCheckTime(fragment.getActivity(), System.currentTimeMillis());
                }
            }
        }
    }
}
