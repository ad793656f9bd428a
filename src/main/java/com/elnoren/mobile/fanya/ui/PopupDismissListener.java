/*
 * Restores the class label color and the down arrow when the class popup closes, undoing the
 * selected look that showClassMenu sets.
 */
package com.elnoren.mobile.fanya.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final CourseStatisticsFragment fragment;

    PopupDismissListener(CourseStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.classNameView.setTextColor(fragment.getResources().getColor(
                R.color.bg_tv));
        fragment.statusIcon.setImageResource(R.drawable.select_down);
    }

}
