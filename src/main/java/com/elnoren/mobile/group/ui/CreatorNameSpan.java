/*
 * Clickable span over a reply creator's name that opens that user's profile through the adapter
 * callback. It is drawn with no underline and a transparent background.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class CreatorNameSpan extends ClickableSpan {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    CreatorNameSpan(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        // ReplyBodyClickListener and ReplyContentClickListener skip their reply action while this
        // flag is set, so tapping the name does not also start a reply.
        adapter.showFloor = true;
        // Cleared after this tap, so the next tap on the text starts a reply again.
        widget.post(adapter.clearShowFloor);
        // The id becomes a string by concatenation, so 42 turns into "42".
        adapter.callback.onUserClick(reply.getCreater_id() + "");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.bgColor = Color.parseColor("#00000000");
    }
}
