/*
 * Watches key presses on LabelView's tag input. When delete is pressed on an already empty input
 * and a listener is set, it reports onInputCleared and consumes the key.
 */
package com.elnoren.mobile.login.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Delete in the empty tag input takes off the last tag.
 */
class LabelKeyListener implements View.OnKeyListener {

    final LabelView labelView;

    LabelKeyListener(LabelView labelView) {
        this.labelView = labelView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts, so one press fires once rather than on both down and up. While
        // text remains, the key falls through to normal deletion.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && labelView.getEditTextVal().length() == 0 && labelView.itemOperateListener != null) {
            labelView.itemOperateListener.onInputCleared();
            return true;
        }
        return false;
    }
}
