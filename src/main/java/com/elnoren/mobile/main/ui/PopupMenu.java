/*
 * Wraps a PopupWindow around a ListView of strings. setItems loads a string-array resource, and
 * each show method builds a fresh window 160 dp wide. A tap closes the most recently built window,
 * then passes the item's text and the constructor's context to the listener.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A menu of the items of a string array that drops from (or rises above) a button; the tapped
 * item's text goes to the listener and the menu closes.
 */
public class PopupMenu implements AdapterView.OnItemClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(Context context, String item);
    }

    private final Context context;
    /**
     * Starts empty, so a menu shown before setItems has no rows instead of failing.
     */
    private String[] items = new String[0];
    private OnMenuItemClickListener listener;
    private PopupWindow window;

    public PopupMenu(Context context) {
        this.context = context;
    }

    public void setItems(int arrayId) {
        items = context.getResources().getStringArray(arrayId);
    }

    /**
     * This setter and setOnMenuItemClickListener store the same single listener, so the later call
     * wins.
     */
    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private PopupWindow build() {
        ListView list = new ListView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(this);
        // The width is 160 dp in pixels; for example, on a density-2 screen it is 320 px.
        int width = (int) (160 * context.getResources().getDisplayMetrics().density);
        // The list is measured with an exact width and an unspecified height, so it has a measured
        // size before the window is shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A focusable window, together with outside touch and a background drawable, lets a tap
        // outside the menu or the back key close it.
        PopupWindow popup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
        // Only the latest window is kept, so dismiss closes the one most recently shown.
        window = popup;
        return popup;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor) {
        build().showAsDropDown(anchor);
    }

    /** Drops down a little to the left, under a button at the right edge. */
    public void showWithOffset(View anchor) {
        PopupWindow popup = build();
        // An x offset of the anchor width minus the popup width lines up the right edges. For
        // example, a 100 px button with a 320 px menu gives an offset of -220.
        popup.showAsDropDown(anchor, anchor.getWidth() - popup.getWidth(), 0);
    }

    public void showAsDropUp(View anchor) {
        PopupWindow popup = build();
        int height = popup.getContentView().getMeasuredHeight() * items.length;
        // The negative y offset lifts the window above the anchor by the anchor's own height plus
        // the computed height.
        popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            // The context passed here is the one given to the constructor, not the tapped view's.
            listener.onMenuItemClick(context, items[position]);
        }
    }
}
