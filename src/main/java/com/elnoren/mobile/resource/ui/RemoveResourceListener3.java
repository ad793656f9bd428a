/*
 * Dialog button handler that closes any open swipe rows, then passes the bound resource to the
 * fragment's bookshelf update.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class RemoveResourceListener3 implements DialogInterface.OnClickListener {
    final ResourceHomeFragment.ResourceItemListener owner;
    final Resource resource;

    RemoveResourceListener3(ResourceHomeFragment.ResourceItemListener owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fragment.listView.closeOpenedItems();
        owner.fragment.updateBookshelf(resource);
    }
}
