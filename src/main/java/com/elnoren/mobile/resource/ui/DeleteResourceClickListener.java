/*
 * Confirm-button handler that removes a resource locally, lowers the subscription count through
 * the fragment, notifies the cloud binder with onResourceDeleted and stamps the modification and
 * update times.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;

class DeleteResourceClickListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    final Resource resource;

    DeleteResourceClickListener(FolderShelfFragment.ResourceItemListener itemListener, Resource resourceInfo) {
        this.itemListener = itemListener;
        this.resource = resourceInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.itemListener.fragment.listView.closeOpenedItems();
        // History mode deletes the row under the logged-in user's id and unit and keeps the
        // in-memory list. Otherwise the resource's own owner and unit are used and the item is
        // also removed from resources.
        if (this.itemListener.fragment.isHistorySubscribe) {
            UserInfo user = LoginManager.getInstance(this.itemListener.fragment.activity).getCurrentUser();
            ResourceDao.getInstance(this.itemListener.fragment.activity).deleteResource(user.getId(), user.getUnitId(), this.resource.getKey(), this.resource.getCataid());
        } else {
            ResourceDao.getInstance(this.itemListener.fragment.activity).deleteResource(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid());
            this.itemListener.fragment.resources.remove(this.resource);
        }
        this.itemListener.fragment.adapter.notifyDataSetChanged();
        // The count is deducted after the adapter refresh, for the same resource object, in both
        // modes.
        this.itemListener.fragment.deductSubsCount(this.resource);
        if (this.itemListener.fragment.cloudBinder != null) {
            this.itemListener.fragment.cloudBinder.onResourceDeleted(this.resource);
        }
        RssPrefs.saveLastModified(this.itemListener.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveLastUpdate(this.itemListener.fragment.activity, System.currentTimeMillis());
        // Only non-history mode reloads through refreshIfChanged.
        if (!this.itemListener.fragment.isHistorySubscribe) {
            this.itemListener.fragment.refreshIfChanged();
        }
    }
}
