/*
 * Popup menu action that closes the menu and copies the text shown in a reply's TextView to the
 * clipboard.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class CopyTextClickListener implements View.OnClickListener {
    final TopicReplyAdapter adapter;
    final PopupWindow popup;
    final TextView textView;

    CopyTextClickListener(TopicReplyAdapter adapter, PopupWindow popup, TextView textView) {
        this.adapter = adapter;
        this.popup = popup;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the copy, so it closes even if the copy step fails.
        popup.dismiss();
        // This is the older text-only ClipboardManager, and setText stores the TextView's current
        // CharSequence.
        ClipboardManager clipboard = (ClipboardManager) adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(textView.getText());
    }
}
