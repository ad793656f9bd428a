/*
 * Connects the person popup menu to the fragment. The title item opens the sort menu, and the edit
 * and delete items act on fragment.currentDept as it is at the moment of the click.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactsPopup;

/**
 * 人员菜单操作回调
 */
class PersonMenuListener implements ContactsPopup.PersonMenuCallback {

    final ContactsListFragment fragment;

    PersonMenuListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleItemClick() {
        // The title item opens the sort menu under the title.
        fragment.showSortMenu();
    }

    @Override
    public void onEditDeptClick() {
        fragment.onDeptEditClicked(fragment.currentDept);
    }

    @Override
    public void onDeleteDeptClick() {
        fragment.onDeptDeleteClicked(fragment.currentDept);
    }
}
