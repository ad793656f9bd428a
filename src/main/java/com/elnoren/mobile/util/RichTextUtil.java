package com.elnoren.mobile.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.widget.TextView;

import com.elnoren.mobile.text.TextLinkHelper;

/**
 * Shows a note's text: HTML markup is rendered, web addresses become links. Tapping a link tells
 * the callback (with the shown text) and opens the page.
 */
public class RichTextUtil {

    /** Told when a tap inside the text acted on it. */
    public abstract static class Callback {
        public abstract void onContentChanged(String text);
    }

    public static void setText(Context context, final TextView view, String text, final Callback callback) {
        CharSequence shown = text == null ? "" : text;
        if (text != null && text.matches("(?s).*<[a-zA-Z][^>]*>.*")) {
            shown = Html.fromHtml(text);
        }
        TextLinkHelper.setTextWithLinks(context, view, new SpannableString(shown), new TextLinkHelper.LinkCallback() {
            @Override
            public void onLinkClick(String url) {
                if (callback != null) {
                    callback.onContentChanged(view.getText().toString());
                }
            }
        });
    }
}
