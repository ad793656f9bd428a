package com.elnoren.mobile.resource.home;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final UnitHomeFragment fragment;

    SearchEditorActionListener(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The values 3, 6 and 5 are the search, done and next IME actions. Any of them starts the
        // ISBN search.
        if (actionId == 3 || actionId == 6 || actionId == 5) {
            this.fragment.searchIsbn();
        } else if (event != null && event.getAction() == 1 && 66 == event.getKeyCode()) {
            this.fragment.searchIsbn();
        }
        // Always returns true, so the event counts as handled even when no search ran.
        return true;
    }
}
