/*
 * A horizontal bar holding a single-line search field. The bar listens to its own clicks and
 * forwards them to one ClickActionListener. getEditText exposes the field so callers can read or
 * watch the query.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fanzhou.util.DensityUtils;

/**
 * A search field above a contact list; a tap on the bar is told to its ClickActionListener.
 */
public class SearchBar extends LinearLayout implements View.OnClickListener {

    public interface ClickActionListener {
        void onSearchClick();
    }

    private final EditText editText;
    private ClickActionListener clickActionListener;

    public SearchBar(Context context) {
        super(context);
        int padding = DensityUtils.dp2px(context, 8);
        // 8 dp of padding around the field, converted for the screen density.
        setPadding(padding, padding, padding, padding);
        editText = new EditText(context);
        editText.setHint("搜索");
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The bar is its own click listener, so callers set a ClickActionListener rather than
        // replacing this one; calling setOnClickListener again would bypass onSearchClick.
        setOnClickListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setClickActionListener(ClickActionListener listener) {
        this.clickActionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (clickActionListener != null) {
            clickActionListener.onSearchClick();
        }
    }
}
