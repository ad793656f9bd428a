/*
 * Unsubscribes a resource after confirmation: the item at the stored position leaves the list, the
 * database row matching owner, unit id, key and catalog id is deleted, the adapter redraws, a set
 * cloud binder gets onResourceUnsubscribed, both RSS timestamps become now and a refresh broadcast
 * is sent.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

class UnsubscribeResourceListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener holder;
    final int position;
    final Resource resource;

    UnsubscribeResourceListener(MyAndFriendsSubDataFragment.ResourceActionListener this$1, int position, Resource resource) {
        holder = this$1;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.listView.closeOpenedItems();
        // The list changes before the adapter is notified so the redraw sees the shorter list;
        // position must still point at this resource.
        holder.fragment.resourceList.remove(position);
        ResourceDao.getInstance(holder.fragment.activity).deleteByKey
                (resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
        holder.fragment.resourceAdapter.notifyDataSetChanged();
        if (holder.fragment.resourceCloudBinder != null) {
            holder.fragment.resourceCloudBinder.onResourceUnsubscribed(resource);
        }
        RssPrefs.saveSubscribeTime(holder.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveUpdateTime(holder.fragment.activity, System.currentTimeMillis());
        holder.fragment.sendRefreshBroadcast();
    }
}
