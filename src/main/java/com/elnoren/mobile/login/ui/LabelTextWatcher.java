/*
 * Forwards the whole text of LabelView's tag input to the item listener after every edit. The
 * before and during hooks are left empty.
 */
package com.elnoren.mobile.login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells each change of the tag input.
 */
class LabelTextWatcher implements TextWatcher {

    final LabelView labelView;

    LabelTextWatcher(LabelView labelView) {
        this.labelView = labelView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This also fires when LabelEditorActionListener clears the input with setText(""), so the
        // listener then receives an empty string.
        if (labelView.itemOperateListener != null) {
            labelView.itemOperateListener.onInputChanged(s.toString());
        }
    }
}
