/*
 * Opens the batch edit screen on a long press, except in choice or add-member mode. It returns
 * true in every case, so the press is consumed and no item click follows.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PersonGroupListFragment fragment;

    GroupItemLongClickListener(PersonGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.choiceMode || fragment.isAddMember) {
            return true;
        }
        fragment.openBatchEdit();
        return true;
    }
}
