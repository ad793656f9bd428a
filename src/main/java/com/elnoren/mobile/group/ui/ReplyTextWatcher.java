/*
 * Calls the fragment's updateSendButton after every change to the reply box's text, so the send
 * button follows each edit. The before and during callbacks do nothing.
 */
package com.elnoren.mobile.group.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing in the reply box turns the send button on or off. */
class ReplyTextWatcher implements TextWatcher {
    final ReplyEditorFragment fragment;

    ReplyTextWatcher(ReplyEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateSendButton();
    }
}
