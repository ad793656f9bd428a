/*
 * Clickable span that paints its text in the red-packet orange and, when tapped, opens the web
 * page for the id held in its ChatMessageTip through RedPacketMessages.openRedPacketPage.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.chat.ChatMessageTip;

final class RedPacketSpan extends ClickableSpan {

	final Context context;
	final ChatMessageTip tip;

	RedPacketSpan(Context context, ChatMessageTip tip) {
		this.context = context;
		this.tip = tip;
	}

	@Override
	public void onClick(View view) {
		RedPacketMessages.openRedPacketPage(context, tip.getId());
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xfffb9d3b);
	}
}
