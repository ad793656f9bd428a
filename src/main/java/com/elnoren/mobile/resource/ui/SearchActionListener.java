/*
 * Runs the fragment's ISBN search when the keyboard sends search, done or next, or when an Enter
 * key is released.
 */
package com.elnoren.mobile.resource.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchActionListener implements TextView.OnEditorActionListener {
    final ResourceHomeFragment fragment;

    SearchActionListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            fragment.searchIsbn();
        }
        // Returns true for every action, so the editor treats each one as handled, including those
        // that start no search.
        return true;
    }
}
