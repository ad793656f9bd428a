/*
 * A clickable span on the reward tag. A tap passes the stored number, which showReward sets to the
 * reward score, to onRewardUsersClick.
 */
package com.elnoren.mobile.note.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RewardSpan extends ClickableSpan {
    final NoteBodyView outer;
    final int position;

    RewardSpan(NoteBodyView outer, int position){
        this.outer = outer;
        this.position = position;
    }

    @Override public void onClick(View v) {
        if (outer.noteBodyListener != null) {
            outer.noteBodyListener.onRewardUsersClick(position);
        }
    }

    /**
     * Only the text colour is set. Because super is not called, the underline that ClickableSpan
     * draws by default does not appear.
     */
    @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF0066CC);
    }
}
