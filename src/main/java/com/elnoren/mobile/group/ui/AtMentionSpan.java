package com.elnoren.mobile.group.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elnoren.mobile.group.AtToInfo;

class AtMentionSpan extends ClickableSpan {

    final TopicReplyAdapter adapter;
    final AtToInfo info;

    AtMentionSpan(TopicReplyAdapter adapter, AtToInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        // Set before the callback so the text's own click of this tap, if it still comes, skips its
        // reply action.
        adapter.showFloor = true;
        // Cleared once this tap is handled (a screen the callback starts cancels that click), so the
        // next tap on the text starts a reply again.
        view.post(new Runnable() {
            @Override
            public void run() {
                adapter.showFloor = false;
            }
        });
        adapter.callback.onUserClick(info.getUid());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set, and the super call is left out, so the default underline is not
        // drawn.
        ds.setColor(0xFF0066CC);
    }
}
