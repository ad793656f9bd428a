/*
 * Touch listener that hides the editor's input panel whenever a touch starts on the view.
 */
package com.elnoren.mobile.group.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final ReplyEditorFragment editor;

    TouchDismissListener(ReplyEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.editor.showInputPanel(false);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
