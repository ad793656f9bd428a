/*
 * Runs once after the title's first layout. If the spannable title wrapped, it is capped at two
 * lines at 16sp with an end ellipsis and set again, and the listener then removes itself so later
 * layouts do not repeat this.
 */
package com.elnoren.mobile.resource.ui;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HisSubscripeFragment owner;
    final SpannableString titleText;

    TitleLayoutListener(HisSubscripeFragment owner, SpannableString titleText) {
        this.owner = owner;
        this.titleText = titleText;
    }

    @Override
    public void onGlobalLayout() {
        // getLineCount is only meaningful after layout, which is why this check runs from a global
        // layout callback.
        if (owner.titleView.getLineCount() > 1) { // 多行显示
            owner.titleView.setMaxLines(2);
            owner.titleView.setTextSize(16);
            owner.titleView.setEllipsize(TextUtils.TruncateAt.END);
            owner.titleView.setText(titleText);
        }
        owner.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
