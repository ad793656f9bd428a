/*
 * Opens the image viewer at this thumbnail's index. The URL list is read from owner.imageUrls2 at
 * tap time, not captured here.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final NoticeBodyView owner;
    final int position;

    ImageClickListener(NoticeBodyView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.openImageViewer(position, owner.imageUrls2);
    }
}
