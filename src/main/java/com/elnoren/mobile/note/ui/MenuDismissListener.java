/*
 * Keeps the editor's menuDismissing flag true from the start of the slide-out animation until the
 * popup has been dismissed.
 */
package com.elnoren.mobile.note.ui;

import android.view.animation.Animation;

/**
 * Dismisses the photo menu when its slide-out animation has run.
 */
class MenuDismissListener implements Animation.AnimationListener {
    final NoteEditFragment owner;

    MenuDismissListener(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.menuDismissing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting runs the dismissal after this animation callback has returned, and the flag is
        // cleared only once the popup is gone.
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.moreMenuPopup.dismiss();
                owner.menuDismissing = false;
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
