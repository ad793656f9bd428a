/*
 * Keeps the clear button of ModifyPersonGroupActivity in step with the group-name field. After
 * every edit it reads the new text length and either shows or removes the button.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the group name only while there is a name to clear.
 */
class GroupNameTextWatcher implements TextWatcher {

    final ModifyPersonGroupActivity activity;

    GroupNameTextWatcher(ModifyPersonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // GONE rather than INVISIBLE, so an empty field also frees the button's layout space. An
        // edit that leaves zero characters hides the button.
        activity.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
