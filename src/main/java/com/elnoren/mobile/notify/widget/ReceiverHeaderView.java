/*
 * Builds the receiver picker's header in code: a column of label rows in typesLayout, followed by
 * a hidden recent row in llheader2. setData rebuilds the label rows. Each tap goes through
 * onClick, which keeps exactly one highlighted row in selected and reports that row's label to the
 * listener. The picker reaches llheader2 through getLlheader2.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head of the receiver picker: one row per kind of receiver (groups, organisation contacts,
 * my contacts, classes, ...). A tapped row is handed to the listener by its label and stays marked
 * until resetSelection or another tap. A second head row,
 * "最近发送", is shown by the picker when there are recent receivers below.
 */
public class ReceiverHeaderView extends LinearLayout implements View.OnClickListener {

    public interface SendTypeListener {
        void onSendTypeSelected(String sendType);
    }

    /**
     * Holds only the rows from setData, so rebuilding them leaves the recent row in place.
     */
    private final LinearLayout typesLayout;
    private final LinearLayout llheader2;
    private SendTypeListener listener;
    /**
     * The highlighted row, or null when no row is marked.
     */
    private TextView selected;

    public ReceiverHeaderView(Context context) {
        this(context, null);
    }

    public ReceiverHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        typesLayout = new LinearLayout(context);
        typesLayout.setOrientation(VERTICAL);
        addView(typesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llheader2 = new LinearLayout(context);
        llheader2.setVisibility(GONE);
        llheader2.setBackgroundColor(Color.rgb(0xF0, 0xF0, 0xF0));
        TextView recent = row(context, "最近发送");
        // The recent row has grey text on the strip's grey background and no click listener, so
        // taps on it are never reported.
        recent.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        recent.setBackgroundColor(Color.TRANSPARENT);
        llheader2.addView(recent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(llheader2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView row(Context context, String text) {
        TextView view = new TextView(context);
        // 12dp in pixels for the current screen; at density 2.0 this is 24px on each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setBackgroundColor(Color.WHITE);
        view.setText(text);
        return view;
    }

    /** One row for each label, in the given order. */
    public void setData(String[] sendTypes) {
        typesLayout.removeAllViews();
        // The old rows are removed, so the marked row is dropped without being restyled.
        selected = null;
        for (String type : sendTypes) {
            TextView view = row(getContext(), type);
            view.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // A 1px bottom margin leaves a thin gap between rows.
            params.bottomMargin = 1;
            typesLayout.addView(view, params);
        }
    }

    public void setOnHeaderClickListener(SendTypeListener listener) {
        this.listener = listener;
    }

    public LinearLayout getLlheader2() {
        return llheader2;
    }

    /** Unmarks the tapped row, so another kind can be picked. */
    public void resetSelection() {
        if (selected != null) {
            selected.setBackgroundColor(Color.WHITE);
            selected = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Unmarks the previous row first, so only one row is highlighted at a time.
        resetSelection();
        selected = (TextView) v;
        selected.setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xFF));
        if (listener != null) {
            // The listener gets only the label, so two rows with the same label cannot be told
            // apart. Without a listener, a tap only highlights the row.
            listener.onSendTypeSelected(selected.getText().toString());
        }
    }
}
