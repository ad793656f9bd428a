/*
 * Builds a PopupWindow of text items, each a string resource id from menuItems, and on a click
 * passes that id (not the position) to both listeners. menuItems is read when createPopupWindow
 * runs, so setMenuItems must come before it; the listeners are read at click time. Unlike
 * ActionPopupMenu, a click does not dismiss the window, so the caller holding the window closes
 * it.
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

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

/**
 * A drop-down menu of the person-group screens; each item is a string resource and its id is what
 * the listener gets. Without setMenuItems it offers creating a group and editing several.
 */
public class PopupMenu {

    public interface PopupMenuItemListener {
        void onMenuItemClick(int itemId);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    /**
     * Default items are create a group and edit several; setMenuItems replaces the whole array.
     */
    private int[] menuItems = {R.string.myfriend_createGroup, R.string.myfriend_multipartEdit};
    private PopupMenuItemListener popupMenuItemListener;
    private OnItemSelectedListener onItemSelectedListener;

    public void setMenuItems(int[] menuItems) {
        this.menuItems = menuItems;
    }

    public void setPopupMenuItemListener(PopupMenuItemListener listener) {
        this.popupMenuItemListener = listener;
    }

    public void setOnMenuItemClickListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Same as createPopupWindow.
     */
    public PopupWindow createPopup(Context context) {
        return createPopupWindow(context);
    }

    public PopupWindow createPopupWindow(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dp2px(context, 12);
        // An empty array yields a window with no items. Each id is final, so its click listener
        // reports that id.
        for (final int itemId : menuItems) {
            TextView itemView = new TextView(context);
            // The int overload of setText resolves the value as a string resource, so every entry
            // must be a valid string id.
            itemView.setText(itemId);
            itemView.setTextColor(Color.BLACK);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click reaches both listeners when they are set: the item listener
                    // first, then the selection listener.
                    if (popupMenuItemListener != null) {
                        popupMenuItemListener.onMenuItemClick(itemId);
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(itemId);
                    }
                }
            });
            content.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable, 140 dp wide converted for density, and as tall as its items.
        PopupWindow window = new PopupWindow(content, DensityUtils.dp2px(context, 140),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With the background set, a touch outside the window dismisses it.
        window.setOutsideTouchable(true);
        return window;
    }
}
