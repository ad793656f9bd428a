/*
 * Switches the course activity's pager between its two pages from a radio group. The left button
 * shows page 0 with the add button visible, and any other checked button shows page 1 and hides
 * the add button. Both switches skip the page animation.
 */
package com.elnoren.mobile.resource;

import android.view.View;
import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class ResCourseTabListener implements RadioGroup.OnCheckedChangeListener {
    final ResCourseActivity activity;

    ResCourseTabListener(ResCourseActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (group.getCheckedRadioButtonId() == R.id.rbtnLeft) {
            activity.viewPager.setCurrentItem(0, false);
            activity.addButton.setVisibility(View.VISIBLE);
        } else {
            activity.viewPager.setCurrentItem(1, false);
            activity.addButton.setVisibility(View.GONE);
        }
    }
}
