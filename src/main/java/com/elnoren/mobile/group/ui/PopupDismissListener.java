/*
 * Runs whenever the join-request popup closes. It destroys the popup's loader so a pending request
 * no longer reports back, then tells the callback through onDismissed, if one is set.
 */
package com.elnoren.mobile.group.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final JoinRequestPopup owner;
    final JoinRequestPopup.JoinRequestCallback callback;

    PopupDismissListener(JoinRequestPopup popup,
                         JoinRequestPopup.JoinRequestCallback callback)
    {
        this.owner = popup;
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        owner.loaderManager.destroyLoader(owner.loaderId);
        if (callback != null)
            callback.onDismissed();
    }
}
