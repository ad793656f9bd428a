/*
 * Switches the chat input between a masked and an unmasked state when run. The mask applies only
 * when visible is true and the user isn't the group owner. The masked branch clears the input; the
 * other branch reloads a non-empty draft through setSmileyText and sets the hint.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;
import android.view.View;

class ChattingViewUpdateRunnable implements Runnable {

    final ChattingActivity activity;
    final boolean visible;

    ChattingViewUpdateRunnable(ChattingActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        // Example: visible true for a group owner gives enable false, so the owner gets the
        // getInputHint hint instead of the mask. Visible false always ends with an empty hint.
        boolean enable = visible && !activity.isGroupOwner();
        if (enable) {
            activity.showMask();
            activity.maskView.setVisibility(View.VISIBLE);
            activity.inputFragment.resetInput();
            activity.inputFragment.clearInput();
            activity.inputFragment.setSendEnabled(true);
        } else {
            // When unmasked, any saved draft is restored into the input and sending is allowed
            // again (setSendEnabled takes whether to disable it).
            String draft = activity.getDraft();
            if (!TextUtils.isEmpty(draft)) {
                activity.clearAtState();
                activity.inputFragment.setSmileyText(draft);
            }
            activity.inputFragment.setSendEnabled(false);
            activity.maskView.setVisibility(View.GONE);
            if (visible) {
                activity.inputFragment.setHint(activity.getInputHint());
            } else {
                activity.inputFragment.setHint("");
            }
        }
    }
}
