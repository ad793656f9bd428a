/*
 * Listens to the folder name field and, after every edit, asks the creator activity to recompute
 * its save button; the two other watcher callbacks do nothing.
 */
package com.elnoren.mobile.group.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing the folder's name turns the save button on or off. */
class FolderNameWatcher implements TextWatcher {
    final ResourceFolderCreatorActivity activity;

    FolderNameWatcher(ResourceFolderCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateSaveButton();
    }
}
