/*
 * Handles the copy button of a reply's popup menu. A click closes the popup first. It then puts
 * the current text of the given TextView on the clipboard through the android.text
 * ClipboardManager, which it looks up from the adapter's context.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class CopyClickListener implements View.OnClickListener {
    final NoticeReplyAdapter owner;
    final PopupWindow popup;
    final TextView textView;

    CopyClickListener(NoticeReplyAdapter owner, PopupWindow window, TextView textView) {
        this.owner = owner;
        this.popup = window;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        ClipboardManager mClipboardManager = (ClipboardManager) owner.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(textView.getText());
    }
}
