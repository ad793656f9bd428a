// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A menu of text items shown in a popup at a view; a tap on an item tells the callback its text. */
public class PopupMenu {

    /**
     * Hears the item chosen. The names that callers implement call one another, so a callback
     * that implements any one of them is reached.
     */
    public interface ActionSheetCallback {
        default void onItemClick(String item) {
            onItemSelected(item);
        }

        default void onItemSelected(String item) {
            onSelected(item);
        }

        default void onSelected(String item) {
            onSelect(item);
        }

        default void onSelect(String item) {
            onMenuItemSelected(item);
        }

        default void onMenuItemSelected(String item) {
            onActionSelected(item);
        }

        default void onActionSelected(String item) {
        }
    }

    public interface OnItemClickListener extends ActionSheetCallback {
    }

    private Context context;
    private final List<String> items = new ArrayList<String>();
    private ActionSheetCallback callback;
    private PopupWindow window;

    public PopupMenu() {
    }

    public PopupMenu(Context context) {
        this.context = context;
    }

    public void setItems(Context context, List<String> items) {
        this.context = context;
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setup(Context context, List<String> items) {
        setItems(context, items);
    }

    public void init(Context context, List<String> items) {
        setItems(context, items);
    }

    public void initMenu(Context context, List<String> items) {
        setItems(context, items);
    }

    public void setCallback(ActionSheetCallback callback) {
        this.callback = callback;
    }

    public void setOnItemClickListener(ActionSheetCallback callback) {
        this.callback = callback;
    }

    public void setOnMenuItemClickListener(ActionSheetCallback callback) {
        this.callback = callback;
    }

    /** Shows the items in a popup placed at the view with the gravity. */
    public void show(View anchor, int gravity) {
        Context c = context != null ? context : anchor.getContext();
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (14 * c.getResources().getDisplayMetrics().density);
        for (final String item : items) {
            TextView tv = new TextView(c);
            tv.setText(item);
            tv.setTextColor(0xFF333333);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(item);
                    }
                }
            });
            list.addView(tv);
        }
        dismiss();
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setOutsideTouchable(true);
        window.showAtLocation(anchor, gravity == 0 ? Gravity.CENTER : gravity, 0, 0);
    }

    public void showMenu(View anchor, int gravity) {
        show(anchor, gravity);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }

    public void dismissMenu() {
        dismiss();
    }
}
