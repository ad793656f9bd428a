/*
 * Runs when the title popup closes and paints both title and content white, removing the grey
 * highlight that showTitleMenu put on the title.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Color;
import android.widget.PopupWindow;

class TitleMenuDismissListener implements PopupWindow.OnDismissListener{

    final NoteBodyView outer;

    TitleMenuDismissListener(NoteBodyView outer){
        this.outer = outer;
    }

    @Override public void onDismiss() {
        // reset
        outer.titleView.setBackgroundColor(Color.WHITE);
        outer.contentView.setBackgroundColor(Color.WHITE);
    }
}
