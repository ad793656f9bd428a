/*
 * Links the two radio tabs to the activity's view pager: when the left button is checked page 0 is
 * shown without animation, and any other state, including no button checked (-1), shows page 1.
 */
package com.elnoren.mobile.fanya.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class TeachLessonTabListener implements RadioGroup.OnCheckedChangeListener {
    final TeachLessonListActivity activity;

    TeachLessonTabListener(TeachLessonListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (radioGroup.getCheckedRadioButtonId() ==  R.id.rbtnLeft) {
            activity.viewPager.setCurrentItem(0, false);
        } else {
            activity.viewPager.setCurrentItem(1, false);
        }
    }
}
