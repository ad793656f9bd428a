/*
 * Dialog button listener that, on click, passes the name, list and callback it was built with to
 * ContactManager.deleteGroups.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;

import java.util.List;

class ConfirmListener implements DialogInterface.OnClickListener {

    final ContactManager owner;
    final String name;
    final List list;
    final com.fanzhou.task.TaskCallback callback;

    ConfirmListener(ContactManager owner, String name, List list, com.fanzhou.task.TaskCallback callback) {
        this.owner = owner;
        this.name = name;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so any button this is attached to starts the delete.
        owner.deleteGroups(name, list, callback);
    }
}
