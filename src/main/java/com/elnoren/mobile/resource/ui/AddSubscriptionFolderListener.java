/*
 * Handles the folder picked in a folder-move dialog by stamping the captured resource with that
 * folder id and the order value the DAO returns, then inserting it unless a row with the same
 * owner, unit id, key and catalog id already exists.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class AddSubscriptionFolderListener implements FolderMoveDialog.FolderSelectedListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final Resource resource;

    AddSubscriptionFolderListener(MyAndFriendsSubDataFragment.ResourceActionListener this$1, Resource resource) {
        holder = this$1;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource r) {
        resource.setCfid(folderId);
        resource.setOrder(ResourceDao.getInstance(holder.fragment.activity).getFirstNonTopOrder());
        LoadingManager.getInstance().setStatus(1);
        // A duplicate pick inserts nothing and shows no toast, yet the folder list refresh and
        // cloud binder notification below still run for it.
        if (!ResourceDao.getInstance(holder.fragment.activity).existsResource(resource.getOwner(), resource.getUnitId(),
                resource.getKey(), resource.getCataid())) {
            ResourceDao.getInstance(holder.fragment.activity).insertResource(resource);
            if (holder.fragment.isAdded()) {
                ToastUtils.showToast(holder.fragment.activity, R.string.add_subscription_success);
            }
        }
        holder.fragment.refreshFolderList();
        if (holder.fragment.resourceCloudBinder != null) {
            holder.fragment.resourceCloudBinder.onResourceAdded(resource);
        }
    }
}
