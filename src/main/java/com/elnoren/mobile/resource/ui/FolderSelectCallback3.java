/*
 * Runs after a target folder is picked for a resource. It sets the folder id and an order, inserts
 * the resource locally when no matching row exists, reloads folders and notifies the cloud binder.
 * It then schedules a flower reload 100 ms later.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class FolderSelectCallback3 implements FolderMoveDialog.FolderSelectedListener {
    final ResourceHomeFragment.ResourceItemListener owner;
    final Resource resource;

    FolderSelectCallback3(ResourceHomeFragment.ResourceItemListener owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        resource.setCfid(folderId);
        // The order comes from getFirstNonTopOrder and is set before insertion, so the new row is
        // stored with it.
        int order = ResourceDao.getInstance(owner.fragment.activity).getFirstNonTopOrder();
        resource.setOrder(order);
        boolean exists = ResourceDao.getInstance(owner.fragment.activity).existsResource(
                resource.getOwner(), resource.getUnitId(),
                resource.getKey(), resource.getCataid());
        // An existing row with the same owner, unit id, key and cataid is left untouched and no
        // toast is shown, but the folder reload and the cloud call below still run.
        if (!exists) {
            ResourceDao.getInstance(owner.fragment.activity).insertResource(resource);
            if (owner.fragment.isAdded()) {
                ToastUtils.showToast(owner.fragment.activity, R.string.add_subscription_success);
            }
        }
        LoadingManager.getInstance().setState(1);
        owner.fragment.loadFolders();
        if (owner.fragment.cloudBinder != null) {
            owner.fragment.cloudBinder.addResource(resource);
        }

        // Posted on the list view, so the flower reload runs on the UI thread 100 ms later, after
        // loadFolders has been started.
        owner.fragment.listView.postDelayed(new RefreshRunnable(this), 100);
    }
}
