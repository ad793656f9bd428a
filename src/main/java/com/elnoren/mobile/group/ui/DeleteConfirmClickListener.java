/*
 * Confirm button for deleting a group resource. It closes the dialog and the row's swipe menu,
 * then hands the resource to the activity's deleteResource.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final GroupResourceActivity activity;
    final Resource resource;

    DeleteConfirmClickListener(GroupResourceActivity activity, Resource resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.listView.closeMenu();
        activity.deleteResource(resource);
    }
}
