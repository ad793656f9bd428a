/*
 * Builds a clickable horizontal bar in code, with one centered text line whose colors follow the
 * skin mode. The mode is read from SkinManager once, when the bar is built. A later switch needs a
 * call to setMode or to any of its three aliases, which only pass the mode on.
 */
package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.main.SkinManager;

/**
 * The tappable bar at the top of a list that opens its search: one line of hint text, drawn
 * light by day and dark by night ({@link SkinManager} modes).
 */
public class SearchBar extends LinearLayout {
    private TextView searchText;

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels for the current screen; at a density of 2.0 this gives 20 px on
        // every side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Makes the bar take taps as a whole, so the caller attaches one click listener to the bar
        // rather than to the text.
        setClickable(true);
        searchText = new TextView(context);
        searchText.setText(com.elnoren.mobile.jiaxingshilib.R.string.search_hint);
        addView(searchText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setMode(SkinManager.getMode());
    }

    public void setSearchText(int resId) {
        searchText.setText(resId);
    }

    public void setSearchText(String text) {
        searchText.setText(text);
    }

    public void setMode(int mode) {
        // Only MODE_NIGHT gives the night colors, and any other mode value draws the day colors.
        boolean night = mode == SkinManager.MODE_NIGHT;
        setBackgroundColor(night ? Color.rgb(0x30, 0x30, 0x30) : Color.rgb(0xEE, 0xEE, 0xEE));
        searchText.setTextColor(night ? Color.rgb(0xBB, 0xBB, 0xBB) : Color.rgb(0x77, 0x77, 0x77));
    }

    public void applyMode(int mode) {
        setMode(mode);
    }

    public void updateTheme(int mode) {
        setMode(mode);
    }

    public void refreshMode(int mode) {
        setMode(mode);
    }
}
