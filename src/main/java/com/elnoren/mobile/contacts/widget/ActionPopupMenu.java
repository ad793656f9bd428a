/*
 * Builds a PopupWindow holding a vertical column of text items and reports each click to one
 * MenuListener by the item's index in the given array. The listener is read when a click happens,
 * so it may be set before or after createPopupWindow. Each call builds a new, independent window.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;

/**
 * A drop-down menu of text items; a click dismisses it and tells the listener the item's
 * position.
 */
public class ActionPopupMenu {

    public interface MenuListener {
        void onMenuItemClick(int position);
    }

    private MenuListener menuListener;

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public PopupWindow createPopupWindow(Context context, String[] items) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Focusable (last argument true) and 140 dp wide, converted to pixels for the screen
        // density; the height follows the items.
        final PopupWindow window = new PopupWindow(content, DensityUtils.dp2px(context, 140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = DensityUtils.dp2px(context, 12);
        for (int i = 0; i < items.length; i++) {
            TextView itemView = new TextView(context);
            itemView.setText(items[i]);
            itemView.setTextColor(Color.BLACK);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPadding(padding, padding, padding, padding);
            // Captured per item so each click listener reports its own index; for example, the
            // third item reports 2.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the listener runs, and it closes even when no
                    // listener is set.
                    window.dismiss();
                    if (menuListener != null) {
                        menuListener.onMenuItemClick(position);
                    }
                }
            });
            content.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // window dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        return window;
    }
}
