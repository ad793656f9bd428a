/*
 * Forwards a click on the conversation list's contacts header to the fragment's openContactList.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The contacts header of the conversation list opens the contacts.
 */
class HeaderClickListener implements View.OnClickListener {
    final SearchResultFragment fragment;

    HeaderClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openContactList();
    }
}
