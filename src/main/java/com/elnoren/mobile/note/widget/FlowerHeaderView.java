/*
 * A feed header, built on ShareHeaderView, that shows how many replies there are.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The header of a notes feed that leads to the replies to me, with how many there are.
 */
public class FlowerHeaderView extends ShareHeaderView {

    public FlowerHeaderView(Context context) {
        super(context);
    }

    public FlowerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the count when there is any. */
    public void setCount(int count) {
        // The text is set even when it is hidden, so zero or a negative count hides the view.
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
