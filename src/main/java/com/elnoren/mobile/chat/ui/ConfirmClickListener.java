/*
 * Switches the picker into multi-pick on the first click; once multi-pick is on, each click
 * confirms the picks.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The picker's right button: "batch" turns on picking several chats; then it confirms the picks.
 */
class ConfirmClickListener implements View.OnClickListener {
    final SelectConversationFragment owner;

    ConfirmClickListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.isChoiceMode) {
            owner.isChoiceMode = true;
            // The owner redraws its rows right away so they reflect the new choice mode.
            owner.refreshChoiceState();
        } else {
            owner.confirmSelection();
        }
    }
}
