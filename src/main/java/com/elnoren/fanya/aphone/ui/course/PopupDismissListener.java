/*
 * Runs when the popup it is attached to closes, resetting the class label's text color and
 * switching the selector icon back to its down arrow.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.widget.PopupWindow;

import com.elnoren.fanya.aphone.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TeacherCourseFragment owner;

    PopupDismissListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.classCheckedView.setTextColor(owner.context.getResources().getColor(R.color.bg_tv));
        owner.selectIcon.setImageResource(R.drawable.select_down);
    }
}
