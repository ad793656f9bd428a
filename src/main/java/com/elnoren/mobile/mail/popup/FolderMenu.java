/*
 * Builds a focusable popup with the three mail folders and a settings entry, and sends a tap to
 * the listener given through setListener. createPopup makes the window and calls addItem once per
 * entry. Each item's click handler closes the popup, then picks the callback from the index the
 * item was built with, so the listener can still be set or replaced after the popup exists.
 */
package com.elnoren.mobile.mail.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.mail.imap.FolderNameTranslator;

/**
 * The mail list's menu: the inbox, the sent and the deleted mail (the folder shown marked), and
 * the account settings.
 */
public class FolderMenu {

    public interface FolderMenuListener {
        void onInboxClick();

        void onSentClick();

        void onDeletedClick();

        void onSettingsClick();
    }

    /**
     * Matched by exact string equality against each folder name given to addItem, so it must use
     * the same raw names, e.g. "INBOX", for the mark to show.
     */
    private final String currentFolder;
    private FolderMenuListener listener;

    public FolderMenu(String currentFolder) {
        this.currentFolder = currentFolder;
    }

    public void setListener(FolderMenuListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Being focusable, and having a background drawable with outside touch on, lets a tap
        // outside the popup or the back key dismiss it.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        addItem(content, popup, "INBOX", 0);
        addItem(content, popup, "Sent Messages", 1);
        addItem(content, popup, "Deleted Messages", 2);
        // A null folder makes the settings item: it gets a fixed label and is never marked, and
        // index 3 falls to the else branch that calls onSettingsClick.
        addItem(content, popup, null, 3);
        return popup;
    }

    private void addItem(LinearLayout content, final PopupWindow popup, String folder, final int which) {
        TextView item = new TextView(content.getContext());
        // This is 12 dp in pixels, truncated. At density 2.0, pad is 24, which gives 48 px of
        // padding at the sides and 24 px at the top and bottom.
        int pad = (int) (12 * content.getResources().getDisplayMetrics().density);
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setText(folder == null ? "设置" : FolderNameTranslator.translate(folder));
        item.setTextColor(folder != null && folder.equals(currentFolder) ? Color.parseColor("#0099FF") : Color.parseColor("#333333"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener == null) {
                    return;
                }
                if (which == 0) {
                    listener.onInboxClick();
                } else if (which == 1) {
                    listener.onSentClick();
                } else if (which == 2) {
                    listener.onDeletedClick();
                } else {
                    listener.onSettingsClick();
                }
            }
        });
        content.addView(item);
    }
}
