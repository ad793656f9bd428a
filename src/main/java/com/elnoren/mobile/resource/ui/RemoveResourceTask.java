/*
 * Async task that removes one entry of ResourceSearchFragment2. It shows the fragment's wait view
 * before running and hides it afterwards. A SparseArray result whose first key is 1 deletes the
 * database row, drops the list item, redraws, stamps the folder and resource change times and
 * reloads the folders. Any other key shows its value as a toast while the fragment is attached,
 * and a null result changes nothing more.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class RemoveResourceTask extends BaseAsyncTask {
    final ResourceSearchFragment2 owner;
    final Resource resource;
    final int position;

    RemoveResourceTask(ResourceSearchFragment2 owner, Resource resource, int position) {
        this.owner = owner;
        this.resource = resource;
        this.position = position;
    }

    @Override
    public void onPreExecute() {
        this.owner.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        this.owner.waitView.setVisibility(View.GONE);
        if (result != null) {
            SparseArray array = (SparseArray) result;

            int key = array.keyAt(0);
            if (key == 1) {
                ResourceDao.getInstance(this.owner.activity).deleteByKey(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid());
                // Removes by the index captured at creation, so allResources must keep its order
                // until the task finishes.
                this.owner.allResources.remove(this.position);
                this.owner.adapter.notifyDataSetChanged();
                RssPrefs.setFolderChangedTime(this.owner.activity, System.currentTimeMillis());
                RssPrefs.setResourceChangedTime(this.owner.activity, System.currentTimeMillis());
                this.owner.reloadFolders();
                return;
            } else if (this.owner.isAdded()) {
                ToastUtils.showToast(this.owner.activity, (String) array.get(key));
                return;
            } else {
                return;
            }
        }
    }
}
