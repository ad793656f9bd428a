/*
 * Positive-button handler for the remove confirmation: it passes the resource captured when the
 * dialog was built to the fragment, which deletes it locally and syncs the removal.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DialogRemoveListener implements DialogInterface.OnClickListener {

    final SubjectListFragment host;
    final Resource resource;

    DialogRemoveListener(SubjectListFragment fragment, Resource res) {
        host = fragment;
        resource = res;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.removeCollection(resource);
    }

}
