/*
 * An editor-action handler that always returns false, so the action is never consumed and the
 * system's default handling runs.
 */
package com.elnoren.mobile.resource.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor actions reaching a row's check box in the folder editor: it has no text to submit, so
 * they are left to the system.
 */
class ItemEditorActionListener implements TextView.OnEditorActionListener {
    final ResourceListAdapter2 adapter;

    ItemEditorActionListener(ResourceListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
