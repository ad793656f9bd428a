/*
 * Turns the display names of @-mentioned users in a message into clickable mention spans.
 * parseAtSpans reads a JSON array into AtToInfo objects with Gson, copies the source text into a
 * new builder and passes both to applyAtSpans. applyAtSpans drops duplicate entries by name, then
 * for each remaining entry rewrites and styles the first occurrence of each display name it finds
 * in the builder. The builder is edited in place, so mentions applied earlier shift the positions
 * that later searches see.
 */
package com.elnoren.mobile.chat.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import com.elnoren.mobile.group.AtToInfo;
import com.fanzhou.common.JsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AtSpanUtils {

	/**
	 * Mutates builder. An empty list or an empty builder leaves the text unchanged, and entries
	 * with fewer than two display names add nothing.
	 */
	public static void applyAtSpans(SpannableStringBuilder builder,
			List<AtToInfo> atList, int color) {
		final List<AtToInfo> duplicateRemovedList = new ArrayList<AtToInfo>();

		// Keeps only the first entry for each name and preserves list order. For example, two
		// entries both named Bob become one, and the later one is ignored.
		for (AtToInfo atTo : atList) {
			boolean isDup = false;
			for (AtToInfo addedTo : duplicateRemovedList) {
				if (atTo.getName().equals(addedTo.getName())) {
					isDup = true;
					break;
				}
			}
			if (!isDup) {
				duplicateRemovedList.add(atTo);
			}
		}

		for (AtToInfo atInfo : duplicateRemovedList) {
			final String[] displayNames = atInfo.getDisplayNames();
			/* index starts from 1 */
			for (int i = 1; i < displayNames.length; i++) {
				// Element 0 is skipped. Element 1 becomes the "@name：" chip, and later elements
				// keep their own text but still get a span.
				final String displayName = displayNames[i];

				int index = 0;
				/* seek the first occurrence of the display name in the message content */
				while (index < builder.length()) {
					
					// Searches the whole current text, including text replaced by earlier
					// mentions. When nothing matches, index is advanced one step at a time until
					// it reaches the end, and the loop ends with no change.
					final int displayNameStartIndex =
						builder.toString().indexOf(displayName, index);
					if (displayNameStartIndex < 0) {
						index++;
						continue;
					}
					
					String chipShortName = null;
					// For example, take the text "hi Bob" with display names {"x","Bob"} and name
					// "Bob". The match starts at 3, characters 3..6 become "@Bob：", and the span
					// then covers 3..8.
					if (i == 1) {
						// the first display name is replaced by "@name："
						chipShortName = "@" + atInfo.getName() + "：";
					} else {
						chipShortName = displayName;
					}
					
					// The text is replaced before setSpan so that the span bounds use the length
					// of the new chip, not the old display name.
					builder.replace(displayNameStartIndex,
							displayNameStartIndex + displayName.length(),
							chipShortName);
	
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the chip outside
					// the span.
					final CharacterStyle atSpan = new AtClickableSpan(color);
					builder.setSpan(atSpan, displayNameStartIndex,
							displayNameStartIndex + chipShortName.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
					index = displayNameStartIndex + chipShortName.length() - 1;
					break;
				}
			}
		}
	}

	/**
	 * json must decode to a list of AtToInfo. The returned Spannable is a new builder, and src is
	 * not modified.
	 */
	public static Spannable parseAtSpans(Spannable src, String json, int color) {
		final Type listType = new AtToInfoListTypeToken().getType();
		@SuppressWarnings("unchecked")
		final ArrayList<AtToInfo> atList =
			(ArrayList<AtToInfo>) JsonHelper.getInstance().fromJson(json, listType);

		// SpannableStringBuilder copies src's text and its existing spans, so those spans survive
		// alongside the new mention spans.
		final SpannableStringBuilder builder = new SpannableStringBuilder(src);
		applyAtSpans(builder, atList, color);
		return builder;
	}
}
