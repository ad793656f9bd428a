/*
 * Dialog button handler that closes any swiped-open rows in the owner's list, then opens the item
 * menu for the stored position and resource through showItemMenu.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class ResourceConfirmListener implements DialogInterface.OnClickListener {
    final ResourceSearchFragment2 owner;
    final int position;
    final Resource resource;

    ResourceConfirmListener(ResourceSearchFragment2 owner, int position, Resource resource) {
        this.owner = owner;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.listView.closeOpenedItems();
        this.owner.showItemMenu(this.position, this.resource);
    }
}
