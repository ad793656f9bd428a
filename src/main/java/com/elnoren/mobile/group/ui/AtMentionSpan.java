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
        // showFloor is set before the callback runs, so the adapter sees it during the user click.
        adapter.showFloor = true;
        // Cleared after this tap, so the next tap on the text starts a reply again.
        view.post(adapter.clearShowFloor);
        adapter.callback.onUserClick(info.getUid());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set, and the super call is left out, so the default underline is not
        // drawn.
        ds.setColor(0xFF0066CC);
    }
}
