// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.SparseIntArray;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Makes the URLs (and e-mail addresses) in a text clickable. */
public class LinkUtil {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+");

    public interface OnUrlClickListener {
        void onUrlClick(String url);
    }

    /** Each URL gets a span that hands it to the listener. */
    public static void linkify(Spannable text, final LinkUtils.OnLinkClickListener listener) {
        SparseIntArray ranges = UriUtil.findLinkRanges(text.toString());
        for (int i = 0; i < ranges.size(); i++) {
            final String url = text.subSequence(ranges.keyAt(i), ranges.valueAt(i)).toString();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onLinkClick(url);
                    }
                }
            }, ranges.keyAt(i), ranges.valueAt(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Each URL goes to urlListener; with an emailListener, each e-mail address goes to it ("mailto:" first). */
    public static void addLinks(Spannable text, OnUrlClickListener urlListener, OnUrlClickListener emailListener) {
        SparseIntArray ranges = UriUtil.findLinkRanges(text.toString());
        for (int i = 0; i < ranges.size(); i++) {
            span(text, ranges.keyAt(i), ranges.valueAt(i), "", urlListener);
        }
        if (emailListener != null) {
            Matcher m = EMAIL.matcher(text);
            while (m.find()) {
                span(text, m.start(), m.end(), "mailto:", emailListener);
            }
        }
    }

    private static void span(Spannable text, int start, int end, String prefix, final OnUrlClickListener listener) {
        final String url = prefix + text.subSequence(start, end);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onUrlClick(url);
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
