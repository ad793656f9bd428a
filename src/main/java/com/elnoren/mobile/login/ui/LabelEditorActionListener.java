/*
 * Turns the keyboard's action key in LabelView's tag input into a submitted tag. The typed text is
 * read first, then the input is cleared, then the text goes to the view's item listener.
 */
package com.elnoren.mobile.login.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key makes the typed text a tag.
 */
class LabelEditorActionListener implements TextView.OnEditorActionListener {

    final LabelView labelView;

    LabelEditorActionListener(LabelView labelView) {
        this.labelView = labelView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (labelView.itemOperateListener != null) {
            String name = labelView.getEditTextVal();
            // The text is read above before clearing, because clearing first would submit an empty
            // string.
            labelView.editTextInput.setText("");
            labelView.itemOperateListener.onInputSubmitted(name);
        }
        // Returns true even with no listener set, so the editor action is always reported as
        // handled.
        return true;
    }
}
