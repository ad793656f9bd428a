/*
 * Deletes a resource after confirmation: the list item and its database row go, the adapter
 * redraws, a set cloud binder learns whether the current user owns it, RSS timestamps become now,
 * a refresh is broadcast and the local package is deleted.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

class RemoveResourceListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final int position;
    final Resource resource;

    RemoveResourceListener(MyAndFriendsSubDataFragment.ResourceActionListener this$1, int position, Resource resource) {
        holder = this$1;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.listView.closeOpenedItems();
        // The entry is read before removal so its catalog id and key remain available for
        // deleteLocalPackage after the list shifts.
        Resource deletedResource = holder.fragment.resourceList.get(position);
        holder.fragment.resourceList.remove(position);
        ResourceDao.getInstance(holder.fragment.activity).deleteByKey
                (resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        holder.fragment.resourceAdapter.notifyDataSetChanged();
        if (holder.fragment.resourceCloudBinder != null) {
            // The ownership flag is true only when an owner id parsed from the content is non-null
            // and equals the logged-in user's id; content with no parsable owner gives false.
            holder.fragment.resourceCloudBinder.onResourceRemoved(resource, ResourceUtils.parseOwnerId(resource.getContent()) != null &&
                    ResourceUtils.parseOwnerId(resource.getContent()).equals(AvatarUrlBuilder.getUserId(holder.fragment.activity)));
        }
        RssPrefs.saveSubscribeTime(holder.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveUpdateTime(holder.fragment.activity, System.currentTimeMillis());
        holder.fragment.sendRefreshBroadcast();
        String cataid = deletedResource.getCataid();
        String key = deletedResource.getKey();
        holder.fragment.deleteLocalPackage(cataid, key);
    }
}
