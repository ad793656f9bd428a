/*
 * Adds nothing to NumberPicker; its three constructors only pass through, so it can be built in
 * code or inflated from layout XML, with or without a default style.
 */
package com.elnoren.mobile.fanya.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** The score picker of the flower dialog. */
public class NumberPickerEx extends NumberPicker {

    public NumberPickerEx(Context context) {
        super(context);
    }

    public NumberPickerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
