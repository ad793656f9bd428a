/*
 * Colours the highlighted red-packet word in the same orange as RED_PACKET_HTML's font tag, and
 * does nothing when tapped.
 */
package com.elnoren.mobile.chat.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class PlainRedPacketSpan extends ClickableSpan {

	PlainRedPacketSpan() {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xfffb9d3b);
	}
}
