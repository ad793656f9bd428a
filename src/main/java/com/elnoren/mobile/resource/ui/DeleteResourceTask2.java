/*
 * Async-task callback around a delete request. The loading view is shown before the work and
 * hidden after it. The result then decides between two outcomes: the resource leaves the folder
 * list and the local database, or the returned message is shown.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

/**
 * 删除资源的异步任务回调。
 */
class DeleteResourceTask2 extends BaseAsyncTask {

    final ResourceHomeFragment owner;
    final Resource resource;

    DeleteResourceTask2(ResourceHomeFragment fragment, Resource resource) {
        super();
        this.owner = fragment;
        this.resource = resource;
    }

    /**
     * 显示加载视图。
     */
    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载视图；删除成功时从列表和数据库中移除该资源，否则提示返回的消息。
     *
     * @param result 任务执行结果。
     */
    @Override
    public void onPostExecute(Object result) {
        owner.loadingView.setVisibility(View.GONE);
        if (result != null) {
            // The result is read as a SparseArray whose first key is a status code; key 1 is
            // success, and any other key maps to a message string.
            SparseArray array = (SparseArray) result;
            int key = array.keyAt(0);
            if (key == 1) {
                owner.folders.remove(resource);
                owner.refreshList();

                // The database row, matched by owner, unit id, key and cataid, is removed after
                // the list is refreshed.
                ResourceDao.getInstance(owner.activity).deleteByKey(resource.getOwner(),
                        resource.getUnitId(), resource.getKey(), resource.getCataid());
            } else {
                // The toast is skipped once the fragment is no longer attached.
                if (owner.isAdded()) {
                    ToastUtils.showToast(owner.activity, (String) array.get(key));
                }
            }
        }
    }
}
