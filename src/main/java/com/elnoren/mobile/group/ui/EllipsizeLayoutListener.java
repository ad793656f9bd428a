/*
 * Adjusts the fragment's title view after its next layout pass, once the line count is known: one
 * line at 18 sp, or at most two lines at 15 sp when it wrapped, always with end ellipsis.
 */
package com.elnoren.mobile.group.ui;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GroupTopicListFragment owner;
    final boolean singleLine;
    final String text;

    EllipsizeLayoutListener(GroupTopicListFragment owner, boolean singleLine, String text) {
        this.owner = owner;
        this.singleLine = singleLine;
        this.text = text;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself first, so the text changes below, which cause another layout pass, do not
        // run this again.
        owner.titleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.titleText.setEllipsize(TextUtils.TruncateAt.END);
        if (singleLine) {
            owner.titleText.setLines(1);
            owner.titleText.setTextSize(18);
            owner.titleText.setText(text);
        } else if (owner.titleText.getLineCount() > 1) {
            owner.titleText.setMaxLines(2);
            owner.titleText.setTextSize(15);
            owner.titleText.setText(text);
        } else {
            owner.titleText.setText(text);
        }
    }
}
