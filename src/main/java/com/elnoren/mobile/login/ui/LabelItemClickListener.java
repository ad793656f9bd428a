/*
 * Reports a tap on one of LabelView's tags to the item listener as a removal, using the index
 * fixed when this listener was made.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * A tap on the tag at index.
 */
class LabelItemClickListener implements View.OnClickListener {

    final LabelView labelView;
    final int index;

    LabelItemClickListener(LabelView labelView, int index) {
        this.labelView = labelView;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (labelView.itemOperateListener != null) {
            labelView.itemOperateListener.onItemRemoved(index);
        }
    }
}
