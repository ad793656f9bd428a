/*
 * Confirm-button handler that deletes a resource from the local database and, outside history
 * mode, from the fragment's list. It then refreshes the adapter, reports the removal to the cloud
 * binder and stamps the modification and update times.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;

class DeleteAndNotifyClickListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    final Resource resource;

    DeleteAndNotifyClickListener(FolderShelfFragment.ResourceItemListener itemListener, Resource resource) {
        this.itemListener = itemListener;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.itemListener.fragment.listView.closeOpenedItems();
        // In history mode the row is keyed by the logged-in user's id and unit rather than the
        // resource's own owner and unit, and the in-memory list is left as is.
        if (this.itemListener.fragment.isHistorySubscribe) {
            UserInfo user = LoginManager.getInstance(this.itemListener.fragment.activity).getCurrentUser();
            ResourceDao.getInstance(this.itemListener.fragment.activity).deleteResource(user.getId(), user.getUnitId(), this.resource.getKey(), this.resource.getCataid());
        } else {
            ResourceDao.getInstance(this.itemListener.fragment.activity).deleteResource(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid());
            this.itemListener.fragment.resources.remove(this.resource);
        }
        this.itemListener.fragment.adapter.notifyDataSetChanged();
        if (this.itemListener.fragment.cloudBinder != null) {
            // The flag is true only when the content carries a creator id equal to the app's user
            // id; a null creator id gives false instead of throwing.
            this.itemListener.fragment.cloudBinder.onResourceRemoved(this.resource,
                    ResourceUtils.getCreatorId(this.resource.getContent()) != null
                    && ResourceUtils.getCreatorId(this.resource.getContent())
                    .equals(AvatarUrlBuilder.getUserId(this.itemListener.fragment.activity)));
        }
        RssPrefs.saveLastModified(this.itemListener.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveLastUpdate(this.itemListener.fragment.activity, System.currentTimeMillis());
        // refreshIfChanged runs only outside history mode, the same mode in which the item was
        // taken out of resources above.
        if (!this.itemListener.fragment.isHistorySubscribe) {
            this.itemListener.fragment.refreshIfChanged();
        }
    }
}
