/*
 * Applies a sort choice from the department popup by switching the fragment to the chosen tab
 * index and then updating the title with false.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.DeptPopup;

/**
 * 排序变化回调
 */
class SortChangeListener implements DeptPopup.SortCallback {

    final ContactsListFragment fragment;

    SortChangeListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSortSelected(int index) {
        fragment.switchTab(index);
        fragment.updateTitleForTab(false);
    }
}
