/*
 * On a dialog button click, calls ContactManager.deleteContact with the name, key and callback
 * captured at construction, whatever the button index.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

class ConfirmTwoArgListener implements DialogInterface.OnClickListener {

    final ContactManager owner;
    final String name;
    final String key;
    final com.fanzhou.task.TaskCallback callback;

    /**
     * The name and key are fixed when the dialog is built and are read only on click.
     */
    ConfirmTwoArgListener(ContactManager owner, String name, String key, com.fanzhou.task.TaskCallback callback) {
        this.owner = owner;
        this.name = name;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteContact(name, key, callback);
    }
}
