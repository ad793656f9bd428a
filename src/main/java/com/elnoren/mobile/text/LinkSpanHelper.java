/*
 * Turns web addresses and phone numbers in a text into clickable spans. Linkify marks them with
 * URLSpans, and each one is replaced over the same range by a ClickableSpan that passes the
 * address or number to a LinkClickCallback. The callback's longClicked flag lets a long press
 * suppress the tap that ends it.
 */
package com.elnoren.mobile.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

/**
 * Turns the web addresses and phone numbers of a text into spans that tell a callback.
 */
public class LinkSpanHelper {

    /**
     * Told which part of a text was tapped. A tap that ends a long press (longClicked set) is
     * dropped once.
     */
    public abstract static class LinkClickCallback {
        public boolean longClicked;

        public abstract void onTextClick(String text);

        public abstract void onUrlClick(String url);

        public abstract void onPhoneClick(String phone);

        public abstract boolean isEnabled();

        /** Takes the long-press flag: true once after a long press. */
        boolean consumeLongClick() {
            boolean was = longClicked;
            longClicked = false;
            return was;
        }
    }

    /** The text with its links and numbers made clickable for the callback. */
    public static SpannableString buildSpans(CharSequence text, final LinkClickCallback callback) {
        // A null text yields an empty spannable.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // The URLSpan is removed so that only the callback handles the tap, not the URLSpan's
            // own link opening.
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // consumeLongClick runs first, so the flag is cleared even when the callback
                    // is disabled.
                    if (callback.consumeLongClick() || !callback.isEnabled()) {
                        return;
                    }
                    // Linkify writes phone numbers as "tel:" URLs; dropping the first 4 characters
                    // turns "tel:12345" into "12345".
                    if (url.startsWith("tel:")) {
                        callback.onPhoneClick(url.substring(4));
                    } else {
                        callback.onUrlClick(url);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
