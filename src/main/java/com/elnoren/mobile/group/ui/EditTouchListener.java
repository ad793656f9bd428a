/*
 * Keeps vertical drags inside the report input while its text can still scroll: the parent is told
 * not to intercept touches until the finger lifts. It returns false, so the EditText still handles
 * the touch itself.
 */
package com.elnoren.mobile.group.ui;

import android.view.MotionEvent;
import android.view.View;

/** While the report text can still scroll, its page does not take the drag from it. */
class EditTouchListener implements View.OnTouchListener {
    final GroupReportActivity activity;

    EditTouchListener(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == activity.etInput && activity.etInput.getLayout() != null && activity.canScroll(activity.etInput)) {
            // This stops the parent page from taking the drag as its own scroll while the finger
            // moves inside the text.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }
}
