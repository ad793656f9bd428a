/*
 * Finishes deleting a resource on the UI thread. A loading view is shown while the task runs, and
 * the result is a SparseArray whose first key is an outcome code. With code 1, the resource and
 * the entries under its folder id are removed from the local database. The row also leaves the
 * in-memory list, both refresh times are set to now and a refresh broadcast is sent. Any other
 * code toasts the text stored under that key.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class DeleteResourceTask extends BaseAsyncTask {
    final MyAndFriendsSubDataFragment fragment;
    final Resource resource;
    final int position;

    DeleteResourceTask(MyAndFriendsSubDataFragment fragment, Resource resource, int position) {
        this.fragment = fragment;
        this.resource = resource;
        this.position = position;
    }

    @Override
    public void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object object) {
        fragment.loadingView.setVisibility(View.GONE);
        if (object != null) {

            SparseArray<String> array = (SparseArray<String>) object;
            // Only the first key counts: {1: …} runs the deletion, while {2: "msg"} just toasts
            // msg.
            int key = array.keyAt(0);
            if (key == 1) {
				/*
				 * 更新数据库
				 */
                ResourceDao.getInstance(fragment.activity).deleteByKey(
                        resource.getOwner(), resource.getUnitId(),
                        resource.getKey(), resource.getCataid());
                FolderInfo info = ResourceUtils.toFolderInfo(resource);
                ResourceDao.getInstance(fragment.activity)
                        .deleteByFolder(resource.getOwner(),
                                resource.getUnitId(), info.getCfid());
                // position must still be the resource's index in resourceList, or a different row
                // is removed.
                fragment.resourceList.remove(position);
                fragment.resourceAdapter.notifyDataSetChanged();
				/*
                    * 设置强制刷新
                    */
                RssPrefs.setLastRefreshTime(
                        fragment.activity, System.currentTimeMillis());
                RssPrefs.setLastSyncTime(
                        fragment.activity, System.currentTimeMillis());
                fragment.sendRefreshBroadcast();
            } else {
                if (fragment.isAdded())
                    ToastUtils.show(fragment.activity, array.get(key));
            }
        }
    }

}
