/*
 * Item-click handler for the batch editor. It flips one row's tick, then recomputes every piece of
 * state that depends on the set of ticked reminders.
 */
package com.elnoren.reminder.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.reminder.R;
import com.elnoren.reminder.bean.RemindBean;

/**
 * Ticks or unticks the tapped row, keeping the selected reminders, the select-all label and the
 * delete button in step with the ticks.
 */
class GroupEditItemClickListener implements AdapterView.OnItemClickListener {

    final GroupEditActivity activity;

    GroupEditItemClickListener(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // checkStates runs parallel to reminders, so the same position indexes both.
        RemindBean reminder = activity.reminders.get(position);
        boolean checked = !activity.checkStates.get(position);
        activity.checkStates.set(position, checked);
        if (checked) {
            activity.selectedReminders.add(reminder);
        } else {
            // RemindBean does not override equals, so this removes the very object that was added
            // from reminders earlier.
            activity.selectedReminders.remove(reminder);
        }
        // All are selected once the counts match, for example 3 ticked out of 3.
        activity.allSelected = activity.selectedReminders.size() == activity.reminders.size();
        activity.chooseModeText.setText(activity.allSelected ? "取消全选" : "全选");
        boolean any = activity.selectedReminders.size() > 0;
        activity.deleteText.setBackgroundResource(any ? R.color.elnorenBlue : R.drawable.shape_line_bg);
        activity.deleteText.setTextColor(any ? Color.WHITE : activity.getResources().getColor(R.color.elnorenBlue));
        // The adapter gets the new tick list and redraws.
        activity.adapter.setChecked(activity.checkStates);
        activity.adapter.notifyDataSetChanged();
    }
}
