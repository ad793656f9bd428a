/*
 * Tab-change handler that stores the chosen flag on the activity and reloads the list for it.
 */
package com.elnoren.reminder.activity;

import android.widget.RadioGroup;

import com.elnoren.reminder.R;

/**
 * The two tabs: "未发生" lists unread reminders (flag 0), "已过去" handled ones (flag 1).
 */
class RemindBoxRadioListener implements RadioGroup.OnCheckedChangeListener {

    final RemindBoxActivity activity;

    RemindBoxRadioListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_past selects flag 0.
        activity.currentFlag = checkedId == R.id.rb_past ? 1 : 0;
        activity.loadReminders(activity.currentFlag);
    }
}
