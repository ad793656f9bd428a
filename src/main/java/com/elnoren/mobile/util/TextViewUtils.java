package com.elnoren.mobile.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text setting helpers for list items.
 */
public class TextViewUtils {
    private static final int LABEL_COLOR = Color.rgb(0x00, 0x99, 0xff);

    /** Shows the text; null shows as empty. */
    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    /** The text with a coloured "[label]" in front of it; just the text when there is no label. */
    public static SpannableStringBuilder buildLabeledText(String text, String label) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (label != null && label.length() > 0) {
            String tag = "[" + label + "]";
            ssb.append(tag);
            ssb.setSpan(new ForegroundColorSpan(LABEL_COLOR), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (text != null) {
            ssb.append(text);
        }
        return ssb;
    }
}
