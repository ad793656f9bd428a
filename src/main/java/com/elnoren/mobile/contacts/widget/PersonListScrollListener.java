/*
 * A scroll listener for ContactsPersonList that closes the soft keyboard when a drag begins.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Hides the soft keyboard once the user starts scrolling the list.
 */
class PersonListScrollListener implements AbsListView.OnScrollListener {

    final ContactsPersonList list;

    PersonListScrollListener(ContactsPersonList list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the touch-drag state acts; a change to the fling or idle state leaves the keyboard
        // alone.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the list's window token, so whichever field in that window holds the
                // keyboard loses it. Flag 0 hides the keyboard even when it was opened explicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
