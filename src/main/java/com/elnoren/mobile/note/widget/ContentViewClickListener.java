/*
 * Forwards clicks on the content view to its item listener's onContentClick. The listener is read
 * at click time, and clicks are ignored while none is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ContentViewClickListener implements View.OnClickListener {
    final ContentView contentView;

    ContentViewClickListener(ContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onClick(View v) {
        if (contentView.contentItemListener != null) {
            contentView.contentItemListener.onContentClick();
        }
    }
}
