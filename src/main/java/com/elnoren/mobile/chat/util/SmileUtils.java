/*
 * Turns smiley codes in text into inline images. KEYS and ICONS are parallel arrays, the panel
 * list is built from them once, and addSmiles finds each code in a Spannable and pins a dp-sized
 * ImageSpan over every match.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The smileys of chats, replies and notes: each is a code such as "[:D]" in the text, shown as
 * its image. "[del]" is the delete key of the smiley panel.
 */
public class SmileUtils {
    public static final String DELETE_KEY = "[del]";

    /**
     * Codes in the same order as ICONS: the code at index i is drawn with the image at index i, so
     * both arrays must grow together.
     */
    private static final String[] KEYS = {"[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]",
            "[:$]", "[:(]", "[:'(]", "[:|]", "[(a)]", "[8o|]", "[8-|]", "[+o(]"};
    private static final int[] ICONS = {R.drawable.chat_smiley_01, R.drawable.chat_smiley_02,
            R.drawable.chat_smiley_03, R.drawable.chat_smiley_04, R.drawable.chat_smiley_05,
            R.drawable.chat_smiley_06, R.drawable.chat_smiley_07, R.drawable.chat_smiley_08,
            R.drawable.chat_smiley_09, R.drawable.chat_smiley_10, R.drawable.chat_smiley_11,
            R.drawable.chat_smiley_12, R.drawable.chat_smiley_13, R.drawable.chat_smiley_14,
            R.drawable.chat_smiley_15, R.drawable.chat_smiley_16};

    private static final Spannable.Factory FACTORY = Spannable.Factory.getInstance();
    private static List<Expression> expressions;

    /** One smiley: its code and its image. */
    public static class Expression {
        public final String key;
        /** The code again, under the name the reply editor reads. */
        public final String text;
        public final int resId;

        Expression(String key, int resId) {
            this.key = key;
            this.text = key;
            this.resId = resId;
        }
    }

    /** The smileys of the panel, in order. */
    public static synchronized List<Expression> getExpressions() {
        // Lazy and synchronized, so callers racing on first use still share one list; it is
        // unmodifiable because every caller gets the same instance.
        if (expressions == null) {
            List<Expression> list = new ArrayList<Expression>();
            for (int i = 0; i < KEYS.length; i++) {
                list.add(new Expression(KEYS[i], ICONS[i]));
            }
            expressions = Collections.unmodifiableList(list);
        }
        return expressions;
    }

    public static Expression getDeleteExpression() {
        // A new object on each call and never part of getExpressions; "[del]" is also not in KEYS,
        // so addSmiles never draws it inside text.
        return new Expression(DELETE_KEY, R.drawable.chat_smiley_del);
    }

    /** The text with each smiley code shown as its image. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return getSmiledText(context, text, false);
    }

    /** As above; small images fit a line of small text. */
    public static Spannable getSmiledText(Context context, CharSequence text, boolean small) {
        // A null text gives an empty Spannable rather than failing.
        Spannable spannable = FACTORY.newSpannable(text == null ? "" : text);
        addSmiles(context, spannable, small);
        return spannable;
    }

    public static Spannable getSmiledText(Context context, Expression expression) {
        return getSmiledText(context, expression.key);
    }

    private static void addSmiles(Context context, Spannable spannable, boolean small) {
        String text = spannable.toString();
        // Image edge in pixels: 16dp for small text, 20dp otherwise, converted for the screen
        // density.
        int size = DensityUtils.dp2px(context, small ? 16f : 20f);
        for (int i = 0; i < KEYS.length; i++) {
            int from = 0;
            // Each search resumes after the end of the last match, so "[:D][:D]" gives matches at
            // 0 and 4.
            for (int at; (at = text.indexOf(KEYS[i], from)) >= 0; from = at + KEYS[i].length()) {
                int end = at + KEYS[i].length();
                // A match already under an ImageSpan is left alone, so running this over text that
                // already has smileys adds no second image.
                if (spannable.getSpans(at, end, ImageSpan.class).length > 0) {
                    continue;
                }
                Drawable drawable = context.getResources().getDrawable(ICONS[i]);
                // The bounds make the drawable a square of that size, whatever its own size is.
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), at, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
