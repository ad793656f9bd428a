/*
 * Feeds a grid of twelve text keys from a fixed label array. getItem returns the raw label, so a
 * click handler sees "del" and "" rather than the text shown on screen.
 */
package com.elnoren.mobile.notify.widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The password keypad: 1-9, a blank cell, 0 and "del", in a three-column grid. Each item is its
 * key's label, which KeyboardClickListener reads.
 */
class KeyboardAdapter extends BaseAdapter {
    /**
     * The order fixes the layout: with three columns, indexes 9, 10 and 11 ("", "0" and "del")
     * form the bottom row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "del"};

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = (TextView) convertView;
        // Styling is applied only when a new view is built; recycled views already carry it.
        if (key == null) {
            key = new TextView(parent.getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            key.setTextColor(Color.BLACK);
            // The height is 54dp converted to pixels; for example, density 2.0 gives 108px.
            key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (parent.getResources().getDisplayMetrics().density * 54)));
        }
        // Text and background are set on every call, because a recycled view may have shown a
        // different key.
        key.setText("del".equals(KEYS[position]) ? "删除" : KEYS[position]);
        key.setBackgroundColor("".equals(KEYS[position]) ? Color.LTGRAY : Color.WHITE);
        return key;
    }
}
