/*
 * Clickable span over the name of the user being replied to. It opens that user's profile through
 * the adapter callback and is drawn with no underline and a transparent background.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyToNameSpan extends ClickableSpan {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    ReplyToNameSpan(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        // While this flag is set, the text tap handlers skip their reply action, so tapping the
        // name opens the user without starting a reply.
        adapter.showFloor = true;
        // Cleared after this tap, so the next tap on the text starts a reply again.
        widget.post(adapter.clearShowFloor);
        // The uid becomes a string by concatenation, so 7 turns into "7".
        adapter.callback.onUserClick(reply.getReplyToUid() + "");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.bgColor = Color.parseColor("#00000000");
    }
}
