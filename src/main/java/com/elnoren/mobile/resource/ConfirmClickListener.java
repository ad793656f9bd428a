/*
 * Dialog button listener that passes its stored path, name and new name to
 * ResourceOpener.copyFile. The button index is not checked, so any button wired to it starts the
 * copy.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ResourceOpener owner;
    final String path;
    final String name;
    final String newName;

    ConfirmClickListener(ResourceOpener owner, String path, String name, String newName) {

        this.owner = owner;
        this.path = path;
        this.name = name;
        this.newName = newName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.copyFile(path, name, newName);
    }
}
