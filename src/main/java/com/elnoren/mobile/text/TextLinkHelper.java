/*
 * Makes the web addresses in a TextView tappable. Linkify finds them, and each URLSpan is swapped
 * for a ClickableSpan over the same range. A tap tells the optional LinkCallback and then opens
 * the address with UrlOpener. LinkMovementMethod is set so that the spans receive taps.
 */
package com.elnoren.mobile.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.web.UrlOpener;

/**
 * Shows text with its web addresses as links; a tapped link is told to the callback and opened in
 * the web viewer.
 */
public class TextLinkHelper {

    /** Told the address of a tapped link, before it opens. */
    public abstract static class LinkCallback {
        public abstract void onLinkClick(String url);
    }

    public static void setLinkText(Context context, TextView view, String text, LinkCallback callback) {
        // A null text is shown as empty.
        setTextWithLinks(context, view, new SpannableString(text == null ? "" : text), callback);
    }

    public static void setTextWithLinks(final Context context, TextView view, SpannableString text, final LinkCallback callback) {
        // Linkify adds spans to the passed SpannableString itself, so the caller's object is
        // changed.
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The callback is optional; the address opens whether or not one is given.
                    if (callback != null) {
                        callback.onLinkClick(url);
                    }
                    UrlOpener.open(context, url);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
