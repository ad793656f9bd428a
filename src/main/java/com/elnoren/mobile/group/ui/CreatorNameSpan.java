package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/**
 * Clickable span on the creator's name; a tap opens that user instead of starting a reply.
 */
class CreatorNameSpan extends ClickableSpan {
    final TopicReplyAdapter adapter;
    final TopicReply reply;

    CreatorNameSpan(TopicReplyAdapter adapter, TopicReply reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View widget) {
        // Set before the callback so the text's own click of this tap, if it still comes, skips its
        // reply action.
        adapter.showFloor = true;
        // Cleared once this tap is handled (a screen the callback starts cancels that click), so the
        // next tap on the text starts a reply again.
        widget.post(new Runnable() {
            @Override
            public void run() {
                adapter.showFloor = false;
            }
        });
        // The id is turned into a string by concatenation, so a numeric id of 0 becomes "0".
        adapter.callback.onUserClick(reply.getCreater_id() + "");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // Fully transparent background, so the span shows no highlight when pressed.
        ds.bgColor = Color.parseColor("#00000000");
    }
}
