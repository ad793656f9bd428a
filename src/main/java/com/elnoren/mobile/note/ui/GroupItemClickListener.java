/*
 * Opens a detail screen for an item tapped in the share-range list, choosing the target by the
 * item's runtime type.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.group.Group;

class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ShareRangeFragment owner;

    GroupItemClickListener(ShareRangeFragment sharerangefragment) {
        owner = sharerangefragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        Object obj = owner.listView.getItemAtPosition(position);
        // Items that are neither Group nor PersonGroup, including null, fail both checks, and the
        // tap is ignored.
        if (obj instanceof Group) {
            owner.openGroupDetail((Group) obj);
            return;
        }
        if (obj instanceof PersonGroup) {
            // A person group travels as a Parcelable under the key personGroup and is shown by
            // ContactPersonListFragment, started through the owner's startFragment rather than
            // startActivity.
            Bundle bundle = new Bundle();
            bundle.putParcelable("personGroup", (PersonGroup) obj);
            Intent intent = new Intent(owner.activity, com.elnoren.mobile.contacts.ui.ContactPersonListFragment.class);
            intent.putExtras(bundle);
            owner.startFragment(intent);
        }
    }
}
