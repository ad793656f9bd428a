/*
 * Toggles selection of every item in the host adapter from the select-all box. When the box is
 * unchecked it selects all and passes false to setSelectAllChecked. When checked it deselects all
 * and passes true. In both cases it then refreshes the selected count.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final ContactsListFragment host;

    SelectAllClickListener(ContactsListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        boolean selectAll = !host.selectAllBox.isChecked();
        if (selectAll) {
            host.adapter.selectAll();
            host.setSelectAllChecked(false);
        } else {
            host.adapter.deselectAll();
            host.setSelectAllChecked(true);
        }
        host.updateSelectedCount();
    }
}
