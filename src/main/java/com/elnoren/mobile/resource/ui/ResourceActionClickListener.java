/*
 * Dialog click handler that closes the dialog and then toggles the list item at the captured view
 * and position in the selector's adapter.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;
import android.view.View;

class ResourceActionClickListener implements DialogInterface.OnClickListener {
    final SelectorItemClickListener owner;
    final View view;
    final int position;

    ResourceActionClickListener(SelectorItemClickListener owner, View view, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // The button pressed does not matter; dismiss and toggle both run on every click.
        dlg.dismiss();
        owner.fragment.adapter.toggleItem(view, position);
    }
}
