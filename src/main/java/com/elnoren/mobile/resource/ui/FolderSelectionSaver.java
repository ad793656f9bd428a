/*
 * Saves a collected resource into the folder chosen in the picker. The folder id, the current
 * user's id and unit, and an order from getFirstNonTopOrder are written onto the resource. It is
 * then inserted only if no row with the same owner, unit, key and cataid exists. A successful
 * insert stamps the RSS update time and refreshes the adapter and loader, and a bound cloud binder
 * is told of the resource either way.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.webapp.ui.LoadingManager;

class FolderSelectionSaver implements FolderMoveDialog.FolderSelectedListener {
    final FolderPickerItemListener listener;
    final Resource targetResource;

    FolderSelectionSaver(FolderPickerItemListener listener, Resource targetResource) {
        this.listener = listener;
        this.targetResource = targetResource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource resource) {
        targetResource.setCfid(folderId);
        targetResource.setOwner(listener.owner.getCurrentUser().getId());
        targetResource.setUnitId(listener.owner.getCurrentUser().getUnitId());
        targetResource.setOrder(ResourceDao.getInstance(listener.owner.activity).getFirstNonTopOrder());
        // The check uses the owner and unit just set, so the same key and cataid saved under
        // another user or unit does not count as existing.
        boolean exist = ResourceDao.getInstance(listener.owner.activity).existsResource(
                targetResource.getOwner(),
                targetResource.getUnitId(),
                targetResource.getKey(),
                targetResource.getCataid());
        if (!exist) {
            boolean ret = ResourceDao.getInstance(listener.owner.activity)
                    .insertResource(targetResource);
            if (ret) {
                RssPrefs.setRssUpdateTime(listener.owner.activity,
                        System.currentTimeMillis());

                listener.owner.adapter.notifyDataSetChanged();
                LoadingManager.getInstance().refresh(1);
            }
        }

        if (listener.owner.cloudBinder != null) {
            listener.owner.cloudBinder.onResourceSelected(targetResource);
        }
    }
}
