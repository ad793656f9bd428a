/*
 * Parses the mention list with Gson, searches the text for each "@" plus name and puts a colour
 * span on every match. The spans go on the Spannable it was given, and that same object is
 * returned.
 */
package com.elnoren.mobile.chat.util;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.reflect.TypeToken;
import com.fanzhou.common.JsonHelper;

import java.util.List;

/**
 * Colours the "@name" mentions of a message text, as its "atToInfo" attribute (a JSON list of
 * {@link AtToInfo}) names them.
 */
public class AtInfoSpans {

    public static Spannable applyAtSpans(Spannable text, String atToInfoJson, int color) {
        List<AtToInfo> infos;
        try {
            infos = JsonHelper.getInstance().fromJson(atToInfoJson, new TypeToken<List<AtToInfo>>() {
            }.getType());
        } catch (Exception e) {
            // JSON that does not parse leaves the text untouched.
            return text;
        }
        if (infos == null || infos.isEmpty() || text == null) {
            return text;
        }
        Spannable span = text;
        String content = span.toString();
        for (AtToInfo info : infos) {
            if (info == null || info.getName() == null || info.getName().length() == 0) {
                continue;
            }
            String mention = "@" + info.getName();
            int from = content.indexOf(mention);
            while (from >= 0) {
                span.setSpan(new ForegroundColorSpan(color), from, from + mention.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of the match, so matches never overlap; for
                // example, "@Li hi @Li" is coloured at 0–3 and 7–10.
                from = content.indexOf(mention, from + mention.length());
            }
        }
        return span;
    }
}
