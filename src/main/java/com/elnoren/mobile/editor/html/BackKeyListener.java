/*
 * Intercepts the back key on the view it is attached to: each press-down starts fetchDraft, and
 * 200 ms later a BackKeyCheckRunnable reads enabledFlag to leave directly or ask first.
 */
package com.elnoren.mobile.editor.html;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final HtmlEditorFragment fragment;

    BackKeyListener(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.fetchDraft();
            fragment.titleEdit.postDelayed(new BackKeyCheckRunnable(this), 200L);
            // Consuming the key-down stops default back handling; key-ups and other keys return
            // false and are left to other handlers.
            return true;
        } else {
            return false;
        }
    }
}
