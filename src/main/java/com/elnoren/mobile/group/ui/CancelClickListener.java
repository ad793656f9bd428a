/*
 * Handles the cancel button of the join-request popup. It hides the keyboard from the content
 * input, dismisses the popup, and then tells the callback that the popup closed, if a callback was
 * given.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final JoinRequestPopup owner;
    final JoinRequestPopup.JoinRequestCallback callback;
    CancelClickListener(JoinRequestPopup popup,
                        JoinRequestPopup.JoinRequestCallback callback)
    {
        this.owner = popup;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        owner.hideKeyboard(owner.contentInput);
        owner.popup.dismiss();
        if (callback != null)
            callback.onDismissed();
    }
}
