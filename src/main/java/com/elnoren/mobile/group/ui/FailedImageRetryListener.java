/*
 * Lets the user tap the QR image to retry loading it after the image load failed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FailedImageRetryListener implements View.OnClickListener {
    final GroupImageTarget owner;

    FailedImageRetryListener(GroupImageTarget target) {
        this.owner = target;
    }

    @Override
    public void onClick(View view) {
        owner.owner.loadQrImage();
    }
}
