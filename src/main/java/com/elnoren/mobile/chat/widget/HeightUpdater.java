/*
 * Copies the header's measured height into its height field after the first global layout, then
 * unregisters itself so later layouts leave that value unchanged.
 */
package com.elnoren.mobile.chat.widget;

import android.view.ViewTreeObserver;

class HeightUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
    final ConversationInfoHeader owner;

    HeightUpdater(ConversationInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.height = owner.getHeight();
        owner.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);

    }
}
