/*
 * Click handler for a row's action button in the share-range adapter. It closes the list's opened
 * item first, then asks the fragment to confirm deleting the item bound at construction.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ItemActionClickListener implements android.view.View.OnClickListener {
    final Object item;
    final ShareRangeFragment.ShareRangeAdapter owner;

    ItemActionClickListener(ShareRangeFragment.ShareRangeAdapter sharerangeadapter, Object item) {
        owner = sharerangeadapter;
        this.item = item;
    }

    public void onClick(View view) {
        owner.fragment.listView.closeOpenedItem();
        owner.fragment.confirmDelete(item);
    }
}
