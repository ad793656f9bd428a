/*
 * Menu selection handler: onSortModeSet makes the chosen item id the owner's sort mode, and the
 * title is then updated with a false flag.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.chat.widget.ChatMenu;

class FilterChangeListener implements ChatMenu.OnItemSelectedListener {

    final ContactPersonListFragment owner;

    FilterChangeListener(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int id) {
        owner.onSortModeSet(id);
        owner.updateTitle(false);
    }

}
