/*
 * Forwards long clicks to the content view's item listener, which decides whether the press is
 * consumed.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ContentViewLongClickListener implements View.OnLongClickListener {
    final ContentView contentView;

    ContentViewLongClickListener(ContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public boolean onLongClick(View v) {
        // With no listener set, this returns false, so the long press is left unconsumed.
        return contentView.contentItemListener == null ? false :
                contentView.contentItemListener.onContentLongClick();
    }
}
