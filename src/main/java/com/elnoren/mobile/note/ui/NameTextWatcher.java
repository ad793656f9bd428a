/*
 * Asks the NoteBookEditFragment to refresh its save button after every change to the name field,
 * whether typed or set in code; the other two callbacks do nothing.
 */
package com.elnoren.mobile.note.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The save button of the notebook screen follows the name typed.
 */
class NameTextWatcher implements TextWatcher {
    final NoteBookEditFragment fragment;

    NameTextWatcher(NoteBookEditFragment fragment) {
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
        fragment.updateSaveButton();
    }
}
