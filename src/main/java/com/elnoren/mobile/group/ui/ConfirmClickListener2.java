/*
 * Sends the join request when the popup's confirm button is tapped, passing the typed text with
 * surrounding whitespace trimmed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
    final JoinRequestPopup owner;
    ConfirmClickListener2(JoinRequestPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitRequest(owner.contentInput.getText().toString().trim());
    }
}
