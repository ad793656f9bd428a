/*
 * Handles the confirm button for deleting one resource. It cancels any loading on the owning
 * screen, removes the item from the displayed list and from the local database, and redraws. It
 * then reports the removal to the cloud service when one is set, stamps both RSS time preferences
 * with the current time and redraws again.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

/**
 * 确认删除资源对话框的确认按钮点击事件监听器。
 */
class DeleteResourceListener implements DialogInterface.OnClickListener {

    final ResourceActionCallback host;
    /**
     * Index into host.owner.displayedResources captured when the dialog was built; removal is by
     * index, so the list must not have shifted since.
     */
    final int position;
    final Resource resource;

    DeleteResourceListener(ResourceActionCallback host, int position, Resource resource) {
        this.host = host;
        this.position = position;
        this.resource = resource;
    }

    /**
     * 从列表和数据库中删除该资源，通知监听器并刷新列表。
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.owner.cancelLoading();
        host.owner.displayedResources.remove(position);
        ResourceDao.getInstance(host.owner.context).deleteByKey(resource.getOwner(),
                resource.getUnitId(), resource.getKey(), resource.getCataid());
        host.owner.adapter.notifyDataSetChanged();

        if (host.owner.cloudService != null) {
            // The ownership flag is true only when the owner parsed from the resource content is
            // non-null and equals the current user id.
            host.owner.cloudService.removeResource(resource, ResourceUtils.parseOwner(resource.getContent()) != null &&
                    ResourceUtils.parseOwner(resource.getContent()).equals(AvatarUrlBuilder.currentUid(host.owner.context)));
        }

        RssPrefs.setLastRssTime(host.owner.context, System.currentTimeMillis());
        RssPrefs.setRssCheckTime(host.owner.context, System.currentTimeMillis());

        host.owner.adapter.notifyDataSetChanged();
    }
}
