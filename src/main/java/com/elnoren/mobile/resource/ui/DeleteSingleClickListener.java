/*
 * Confirm-button handler that closes the dialog and asks the fragment to remove the resource
 * remotely, passing the mode string "single", the resource key and the cataid. It then collapses
 * any swiped-open list rows.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DeleteSingleClickListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    final Resource resource;

    DeleteSingleClickListener(FolderShelfFragment.ResourceItemListener itemListener, Resource resource) {
        this.itemListener = itemListener;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.itemListener.fragment.removeResourceRemote("single", this.resource.getKey(), this.resource.getCataid());
        this.itemListener.fragment.listView.closeOpenedItems();
    }
}
