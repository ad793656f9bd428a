/*
 * Cuts the note title back to the editor's maximum length with a toast, and refreshes the save
 * button on every change.
 */
package com.elnoren.mobile.note.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fanzhou.util.ToastUtils;

/**
 * Keeps the title within its maximum length and the save button in step with it.
 */
class TitleTextWatcher implements TextWatcher {
    final NoteEditFragment owner;

    TitleTextWatcher(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > owner.titleMaxLength) {
            // The delete fires this watcher again; that pass finds the length equal to the
            // maximum, so it cuts nothing and shows no second toast. E.g. a maximum of 30 and a
            // paste to 35: characters 30 to 34 go.
            s.delete(owner.titleMaxLength, s.length());
            ToastUtils.showText(owner.activity, "标题最多" + owner.titleMaxLength + "个字");
        }
        // Runs on every change, trimmed or not.
        owner.updateSaveButton();
    }
}
