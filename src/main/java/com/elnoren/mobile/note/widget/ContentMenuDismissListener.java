/*
 * Runs when the content popup menu closes and paints both title and content white again, removing
 * the grey highlight that showContentMenu put on the content while the menu was open.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Color;
import android.widget.PopupWindow;

class ContentMenuDismissListener implements PopupWindow.OnDismissListener {


    final NoteBodyView outer;

    ContentMenuDismissListener(NoteBodyView outer){
        this.outer = outer;
    }

    @Override public void onDismiss() {
        // reset
        outer.titleView.setBackgroundColor(Color.WHITE);
        outer.contentView.setBackgroundColor(Color.WHITE);
    }

}
