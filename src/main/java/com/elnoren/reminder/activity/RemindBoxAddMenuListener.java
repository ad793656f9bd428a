/*
 * Click handler for the rows of the box's pop-up menu.
 */
package com.elnoren.reminder.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The box's menu: row 0 ("新增提醒") opens a new reminder, row 1 ("批量编辑") the batch editor.
 */
class RemindBoxAddMenuListener implements AdapterView.OnItemClickListener {

    final RemindBoxActivity activity;

    RemindBoxAddMenuListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pop-up is closed first so it does not stay over the screen left behind; positions
        // other than 0 and 1 only close it.
        if (activity.menuWindow != null) {
            activity.menuWindow.dismiss();
        }
        if (position == 0) {
            activity.startActivity(new Intent(activity, AddRemindActivity.class));
        } else if (position == 1) {
            activity.openGroupEdit();
        }
    }
}
