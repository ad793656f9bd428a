/*
 * Sends the join request when the positive layout is tapped, passing the typed text with
 * surrounding whitespace trimmed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final JoinRequestPopup owner;
    PositiveClickListener(JoinRequestPopup owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitRequest(owner.contentInput.getText().toString().trim());
    }
}
