/*
 * Deletes one resource after confirmation. It closes any open swipe rows, drops the resource from
 * the fragment's unpinned list and the local database, and redraws the list. It then tells the
 * cloud binder when one is bound and records the removal time.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.util.RssPrefs;

class DeleteResourceListener2 implements DialogInterface.OnClickListener {
    final ResourceHomeFragment.ResourceItemListener owner;
    final Resource resource;

    DeleteResourceListener2(ResourceHomeFragment.ResourceItemListener owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.listView.closeOpenedItems();
        owner.fragment.unpinnedResources.remove(resource);
        // The row is found by owner, unit id, key and cataid, the same four fields the duplicate
        // checks use.
        ResourceDao.getInstance(owner.fragment.activity).deleteByKey(
                resource.getOwner(), resource.getUnitId(),
                resource.getKey(), resource.getCataid());
        owner.fragment.refreshList();
        if (owner.fragment.cloudBinder != null) {
            owner.fragment.cloudBinder.removeResource(resource);
        }
        // Stores the current time in RssPrefs as the latest removal time, after the local and
        // cloud updates.
        RssPrefs.saveRemoveTime(owner.fragment.activity, System.currentTimeMillis());
    }
}
