/*
 * Confirms a delete from a dialog. Any button click, since which is ignored, closes the list's
 * opened items. It then asks the fragment to act on the position and resource captured when the
 * dialog was built.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final int position;
    final Resource resource;

    DeleteConfirmListener(MyAndFriendsSubDataFragment fragment, int position, Resource resource) {
        this.fragment = fragment;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.listView.closeOpenedItems();
        fragment.requestResourceOp(position, resource);
    }
};
