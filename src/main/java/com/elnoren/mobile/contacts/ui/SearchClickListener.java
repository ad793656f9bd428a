/*
 * Search bar listener that hands the activity's searchView to its shared handleClick, so tapping
 * search runs the same code as clicking that view.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.SearchBar;

class SearchClickListener implements SearchBar.ClickActionListener {

    ContactSelectActivity fragment;

    SearchClickListener(ContactSelectActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSearchClick() {
        fragment.handleClick(fragment.searchView);
    }
}
