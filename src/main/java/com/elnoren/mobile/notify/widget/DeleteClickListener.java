/*
 * Forwards clicks on the row's delete icon to the owner's optionListener, and does nothing while
 * none is set.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final AttachmentItemView owner;

    DeleteClickListener(AttachmentItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.optionListener != null) {
            owner.optionListener.onOptionClick();
        }
    }
}
