/*
 * Sets the title bar's friend button back to the white_ic_down drawable when the popup this
 * listener watches is dismissed.
 */
package com.elnoren.mobile.note.widget;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

class TitleBarDismissListener implements PopupWindow.OnDismissListener {

    final NoteListTitleBar titleBar;


    TitleBarDismissListener(NoteListTitleBar notelisttitlebar) {
        super();
        titleBar = notelisttitlebar;
    }

    @Override
    public void onDismiss() {
        titleBar.setFriendBtnDrawable(R.drawable.white_ic_down);
    }
}
