/*
 * Builds a full-width focusable popup with two centered items and reports a tap to the listener
 * set through setOnReplyListener. createPopup makes the window and adds both items through
 * addItem. Each item's boolean picks onReply or onReplyAll, and the popup is dismissed before the
 * callback runs, even when no listener is set.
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

/**
 * The choice between answering the sender and answering everyone on a mail.
 */
public class ReplyMenu {

    public interface OnReplyListener {
        void onReply();

        void onReplyAll();
    }

    private OnReplyListener listener;

    public void setOnReplyListener(OnReplyListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // MATCH_PARENT spans the popup across the whole window width. The transparent background
        // drawable together with outside touch lets a tap outside close it.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        addItem(content, popup, "回复", false);
        addItem(content, popup, "回复全部", true);
        return popup;
    }

    private void addItem(LinearLayout content, final PopupWindow popup, String text, final boolean all) {
        TextView item = new TextView(content.getContext());
        // This is 12 dp in pixels, the same on all four sides. At density 3.0 it is 36 px.
        int pad = (int) (12 * content.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setGravity(android.view.Gravity.CENTER);
        item.setText(text);
        item.setTextColor(Color.parseColor("#333333"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    if (all) {
                        listener.onReplyAll();
                    } else {
                        listener.onReply();
                    }
                }
            }
        });
        content.addView(item);
    }
}
