/*
 * Click handler that opens the owner's sort menu, anchored at the clicked view, but only while the
 * sort mode is not 0.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class SortClickListener implements View.OnClickListener {

    final ContactPersonListFragment owner;

    SortClickListener(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.sortMode != 0) {
            owner.showSortMenu(v);
        }
    }
}
