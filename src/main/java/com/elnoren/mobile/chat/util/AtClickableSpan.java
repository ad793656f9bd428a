/*
 * Underlines @-mention text with a link style and, on tap, posts an AtSpanClickEvent to the
 * default EventBus instead of acting on the view itself.
 */
package com.elnoren.mobile.chat.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.chat.event.AtSpanClickEvent;

import org.greenrobot.eventbus.EventBus;

final class AtClickableSpan extends ClickableSpan {
	/**
	 * Link color for the span; 0 means no color was given.
	 */
	final int color;

	AtClickableSpan(int color) {
        this.color = color;
	}

	@Override
	public void onClick(View widget) {
		// The event carries no data about the span or the tapped view, so subscribers only learn
		// that some mention was tapped.
		EventBus.getDefault().post(new AtSpanClickEvent());
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// A color of 0 falls back to a fixed default link color; any other value is used as given.
		if (0 == color)
			ds.setColor(0xff0066cc);
		else
			ds.setColor(color);
	}
}
