/*
 * Handles the send button of a DiscussReplyView. It does nothing until a discuss is set. Input
 * that is empty after trimming is rejected with a red error message on the field. Otherwise the
 * trimmed text goes to submitReply.
 */
package com.elnoren.fanya.aphone.view;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.elnoren.fanya.aphone.R;

class ReplyClickListener implements View.OnClickListener { 
    final DiscussReplyView replyView;

    ReplyClickListener(DiscussReplyView replyView) {
        this.replyView = replyView;
    }

    @Override
    public void onClick(View v) {
        if (replyView.discuss == null) {
            return;
        }
        String content = replyView.replyInput.getText()
                .toString().trim();
        if ("".equals(content)) {
            Spanned text = Html.fromHtml(String.format(
                    "<font color=#cc0000>%s</font>",
                    replyView.getContext()
                            .getString(
                                    R.string.cannot_empty)));
            replyView.replyInput.setError(text);
            // Clearing the field also removes whitespace-only input that trimmed to nothing.
            replyView.replyInput.setText("");

        } else {
            replyView.submitReply(content);
        }

    }
 
}
