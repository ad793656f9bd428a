/*
 * Long-pressing the image row opens the owner's popup menu. Returning false reports the press as
 * unhandled to the view.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final NoticeBodyView owner;

    ImageLongClickListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showMoreMenu();
        return false;
    }
}
