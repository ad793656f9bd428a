/*
 * Passes each touch on its view to the footer activity's ChattingActivity.onVoiceTouch and returns
 * its answer; under any other activity it returns false, leaving the touch unconsumed.
 */
package com.elnoren.mobile.chat.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches of the hold-to-talk button of the chat input: the chat screen records while it is held.
 */
class DismissOnTouchListener implements View.OnTouchListener {
    final ChatFooterFragment fragment;

    DismissOnTouchListener(ChatFooterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.activity instanceof ChattingActivity) {
            return ((ChattingActivity) fragment.activity).onVoiceTouch(v, event);
        }
        return false;
    }
}
