/*
 * Hides the soft keyboard when the notebook list is touched in search mode. It returns false so
 * the list still scrolls and handles clicks.
 */
package com.elnoren.mobile.note.ui;

import android.view.MotionEvent;
import android.view.View;

class NoteBookTouchListener implements View.OnTouchListener {
    final NoteBookSelectorFragment fragment;

    NoteBookTouchListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        return false;
    }
}
