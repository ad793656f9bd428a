/*
 * Swaps the content of the fl_frame_context container whenever the checked radio button changes.
 * It uses the fragment that MyFollowToFollowMeActivity.createFragment builds for the checked id.
 * Each change replaces the previous fragment and adds nothing to the back stack.
 */
package com.elnoren.mobile.contacts.ui;

import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class GroupTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MyFollowToFollowMeActivity activity;

    GroupTabCheckListener(MyFollowToFollowMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = activity.fragmentManager.beginTransaction();
        ft.replace(R.id.fl_frame_context, activity.createFragment(checkedId));
        ft.commit();
    }
}
