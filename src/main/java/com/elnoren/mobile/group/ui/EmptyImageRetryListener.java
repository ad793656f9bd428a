/*
 * Lets the user tap the QR image to reload it after a load delivered no bitmap.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EmptyImageRetryListener implements View.OnClickListener {
    final GroupImageTarget owner;

    EmptyImageRetryListener(GroupImageTarget target) {
        this.owner = target;
    }

    @Override
    public void onClick(View view) {
        owner.owner.loadQrImage();
    }
}
