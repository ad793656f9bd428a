/*
 * Dialog confirmation that removes one item from the share-range selection.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.group.Group;

class RemoveItemClickListener implements android.content.DialogInterface.OnClickListener {
    final Object item;
    final ShareRangeFragment owner;

    RemoveItemClickListener(ShareRangeFragment sharerangefragment, Object item) {
        owner = sharerangefragment;
        this.item = item;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        // A person group leaves selectedItems and personGroups, and a group leaves selectedItems
        // and groups. Any other type changes nothing but still triggers the refresh and the save.
        if (item instanceof PersonGroup) {
            owner.selectedItems.remove(item);
            owner.personGroups.remove(item);
        } else if (item instanceof Group) {
            owner.selectedItems.remove(item);
            owner.groups.remove(item);
        }
        // The adapter is refreshed before save persists the updated lists.
        owner.adapter.notifyDataSetChanged();
        owner.save();
    }
}
