/*
 * Forwards a long press on a region card to the owner's onContentLongClickListener when one is
 * set. It returns true so the press counts as consumed.
 */
package com.elnoren.mobile.group;

import android.view.View;

class RegionLongClickListener implements View.OnLongClickListener {
    final AttachmentRegionView owner;

    RegionLongClickListener(AttachmentRegionView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.onContentLongClickListener != null) {
            owner.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
