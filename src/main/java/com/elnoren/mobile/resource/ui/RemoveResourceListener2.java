/*
 * Handles the confirm button for removing one resource. It cancels loading, drops the item at the
 * captured position from the displayed list, deletes the matching database row and redraws. It
 * then reports the removal to the cloud service when one exists and stamps both RSS time
 * preferences with the current time.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

/**
 * 确认移除资源对话框的确认按钮点击事件监听器。
 */
class RemoveResourceListener2 implements DialogInterface.OnClickListener {

    final ResourceActionCallback host;
    final int position;
    final Resource resource;

    RemoveResourceListener2(ResourceActionCallback host, int position, Resource resource) {
        this.host = host;
        this.position = position;
        this.resource = resource;
    }

    /**
     * 移除列表中的项，并更新到数据库。
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.owner.cancelLoading();
        // position must still index the same item in displayedResources, since removal is by
        // index.
        host.owner.displayedResources.remove(position);
        ResourceDao.getInstance(host.owner.context).deleteByKey(resource.getOwner(),
                resource.getUnitId(), resource.getKey(), resource.getCataid());
        host.owner.adapter.notifyDataSetChanged();

        if (host.owner.cloudService != null) {
            // The cloud service gets onResourceRemoved with the resource alone, with no ownership
            // flag.
            host.owner.cloudService.onResourceRemoved(resource);
        }

        RssPrefs.setLastRssTime(host.owner.context, System.currentTimeMillis());
        RssPrefs.setRssCheckTime(host.owner.context, System.currentTimeMillis());

        host.owner.adapter.notifyDataSetChanged();
    }
}
