/*
 * Unsubscribes from a resource after confirmation. It closes open swipe rows, removes the resource
 * from whichever of the pinned or unpinned lists holds it, deletes its local row and shows a toast
 * while the fragment is attached. It then refreshes the list, tells the cloud binder when one is
 * bound, and records the removal time.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.util.RssPrefs;
import com.fanzhou.util.ToastUtils;

class UnsubscribeListener implements DialogInterface.OnClickListener {
    final ResourceHomeFragment.ResourceItemListener owner;
    final Resource resource;

    UnsubscribeListener(ResourceHomeFragment.ResourceItemListener owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.listView.closeOpenedItems();
        // The pinned list is checked first. If the resource is in neither list, both lists stay
        // unchanged and the database delete still runs.
        if (owner.fragment.pinnedResources.contains(resource)) {
            owner.fragment.pinnedResources.remove(resource);
        } else {
            owner.fragment.unpinnedResources.remove(resource);
        }
        ResourceDao.getInstance(owner.fragment.activity)
                .deleteByKey(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        // The toast is skipped when the fragment is detached, but the list, cloud and timestamp
        // updates still happen.
        if (owner.fragment.isAdded()) {
            ToastUtils.showToast(owner.fragment.activity, R.string.cancel_subscription);
        }
        owner.fragment.refreshList();
        if (owner.fragment.cloudBinder != null) {
            owner.fragment.cloudBinder.removeResource(resource);
        }
        RssPrefs.saveRemoveTime(owner.fragment.activity, System.currentTimeMillis());
    }
}
