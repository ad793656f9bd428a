/*
 * Runnable that starts loading a note body's replies, either jumping to one given reply or doing a
 * plain refresh.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.common.CommonConstants;

/**
 * Once the note body is shown, its replies are loaded: from a reply notice, the page holding
 * that reply; else the first page.
 */
class InitRunnable implements Runnable {
    final NoteBodyFragment owner;

    InitRunnable(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A fragment detached before the run loads nothing.
        if (!owner.isAdded()) {
            return;
        }
        // Both tests must hold: a reply notice whose target reply id is 0 falls back to the plain
        // refresh.
        if (owner.fromSource == CommonConstants.FROM_REPLY_NOTICE && owner.targetReplyId != 0) {
            owner.loadReplyPosition();
        } else {
            owner.refreshReplyControls();
        }
    }
}
