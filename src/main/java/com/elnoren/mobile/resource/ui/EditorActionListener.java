/*
 * Editor action handler that calls the fragment's submitManualIsbn when the field is submitted.
 */
package com.elnoren.mobile.resource.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final MyAndFriendsSubDataFragment fragment;

    EditorActionListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Done and Next actions submit, as does an Enter key release; Enter key-down is
        // skipped so one press submits once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT || ((event != null) && (event.getAction() == KeyEvent.ACTION_UP) && (event
                .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            fragment.submitManualIsbn();
        }
        // Every action is reported as consumed, including ones that did not submit.
        return true;
    }
}
