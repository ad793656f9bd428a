/*
 * Positive-button handler for the cataid 100000002 delete confirmation built in
 * ResourceActionCallback.onDelete. It removes the entry from the list and the database, redraws,
 * tells cloudService when one is set, stamps the folder and resource change times and reloads the
 * folders.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

class DeleteClickListener2 implements DialogInterface.OnClickListener {
    final ResourceActionCallback parent;
    final int position;
    final Resource resource;

    DeleteClickListener2(ResourceActionCallback resourceActionCallback, int position, Resource resource) {
        this.parent = resourceActionCallback;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.parent.owner.listView.closeOpenedItems();
        // Removes by the index captured when the dialog was built, so allResources must keep its
        // order until the button is pressed.
        this.parent.owner.allResources.remove(this.position);
        ResourceDao.getInstance(this.parent.owner.activity).deleteByKey(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid());
        this.parent.owner.adapter.notifyDataSetChanged();
        if (this.parent.owner.cloudService != null) {
            this.parent.owner.cloudService.onResourceRemoved(this.resource, false);
        }
        RssPrefs.setFolderChangedTime(this.parent.owner.activity, System.currentTimeMillis());
        RssPrefs.setResourceChangedTime(this.parent.owner.activity, System.currentTimeMillis());
        this.parent.owner.reloadFolders();
    }
}
