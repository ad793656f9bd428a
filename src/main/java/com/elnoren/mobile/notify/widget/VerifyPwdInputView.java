/*
 * Collects up to six characters in input and mirrors them into six boxes, where each filled
 * position shows a dot instead of the character. append, deleteLast and clear change input and
 * then redraw through refresh. getInputText returns the raw characters, which may be fewer than
 * six.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a six-digit password: each typed digit shows as a dot, and the digits are kept
 * for getInputText().
 */
public class VerifyPwdInputView extends LinearLayout {
    private static final int LENGTH = 6;
    private final StringBuilder input = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];

    public VerifyPwdInputView(Context context) {
        this(context, null);
    }

    public VerifyPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Box height is 44dp in pixels; width comes from weight 1, so the six boxes split the row
        // evenly.
        int size = (int) (getResources().getDisplayMetrics().density * 44);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            // Boxes alternate between two greys, with even indexes lighter.
            box.setBackgroundColor(i % 2 == 0 ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.rgb(0xE0, 0xE0, 0xE0));
            addView(box, new LayoutParams(0, size, 1));
            boxes[i] = box;
        }
    }

    /** Adds typed characters, up to six in all. */
    public void append(String text) {
        // Characters past the sixth are dropped: with "1234" held, appending "567" keeps "5" and
        // "6" and drops "7". Any character is accepted, not only digits.
        for (int i = 0; i < text.length() && input.length() < LENGTH; i++) {
            input.append(text.charAt(i));
        }
        refresh();
    }

    public void deleteLast() {
        // Empty input is a no-op and skips the redraw.
        if (input.length() > 0) {
            input.deleteCharAt(input.length() - 1);
            refresh();
        }
    }

    public void clear() {
        input.setLength(0);
        refresh();
    }

    public String getInputText() {
        return input.toString();
    }

    private void refresh() {
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < input.length() ? "●" : "");
        }
    }
}
