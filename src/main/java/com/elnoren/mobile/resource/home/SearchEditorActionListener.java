/*
 * Starts the fragment's ISBN search from the editor's action callback and reports every event as
 * handled.
 */
package com.elnoren.mobile.resource.home;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final UnitHomeFragment fragment;

    SearchEditorActionListener(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search, done and next IME actions, or an Enter key-up, start the ISBN search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            this.fragment.searchIsbn();
        } else if (event != null && event.getAction() == KeyEvent.ACTION_UP
                && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
            // Because only ACTION_UP matches, one Enter press, which sends a down event and an up
            // event, runs one search.
            this.fragment.searchIsbn();
        }
        // True is returned for every event, including the Enter key-down and unrelated actions, so
        // the editor does not apply its own handling to any of them.
        return true;
    }
}
