// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.SparseIntArray;
import android.view.View;

/** Makes the URLs in a text clickable, opening them through a handler. */
public class UrlSpanUtil {

    public interface OpenUrlHandler {
        void openUrl(String url);
    }

    public static void addUrlSpans(Spannable text, final OpenUrlHandler handler) {
        SparseIntArray ranges = UriUtil.findLinkRanges(text.toString());
        for (int i = 0; i < ranges.size(); i++) {
            final String url = text.subSequence(ranges.keyAt(i), ranges.valueAt(i)).toString();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handler.openUrl(url);
                }
            }, ranges.keyAt(i), ranges.valueAt(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
