/*
 * Async task that finishes a resource delete in the fragment. It shows the progress view before
 * running and then reads a SparseArray result whose first key is the status. Status 1 removes the
 * item at the stored position, deletes its local row, recounts its folder and reloads the
 * fragment. Any other status shows the string stored under that key as a toast.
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

class ResourceDeleteTask extends BaseAsyncTask {
    final FolderShelfFragment fragment;

    final int position;
    final Resource resource;

    ResourceDeleteTask(FolderShelfFragment fragment, int position, Resource resource) {
        this.fragment = fragment;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onPreExecute() {
        this.fragment.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object res) {
        this.fragment.progressView.setVisibility(View.GONE);
        // A null result only hides the progress view; nothing else changes.
        if (res == null) return;
        SparseArray data = (SparseArray) res;
        int key = data.keyAt(0);
        // key 1 means success; any other key maps to the error message
        if (key == 1) {
            FolderInfo folderInfo;
            // Removal is by index, so position must still match the item in resources when the
            // task completes.
            this.fragment.resources.remove(this.position);
            this.fragment.adapter.notifyDataSetChanged();

            ResourceDao.getInstance(this.fragment.activity).deleteResource(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid());
            folderInfo = ResourceUtils.toFolderInfo(this.resource);
            // The folder count is recomputed for the resource's owner and unit, using the cfid
            // from its FolderInfo conversion.
            ResourceDao.getInstance(this.fragment.activity).updateFolderCount(this.resource.getOwner(), this.resource.getUnitId(), folderInfo.getCfid());

            RssPrefs.saveLastModified(this.fragment.activity, System.currentTimeMillis());
            RssPrefs.saveLastUpdate(this.fragment.activity, System.currentTimeMillis());
            this.fragment.refreshIfChanged();
        } else {
            if (this.fragment.isAdded()) ToastUtils.showToast(this.fragment.activity, (String) data.get(key));
        }
    }
}
