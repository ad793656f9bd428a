/*
 * Swipe-menu click handler that hands the row position to the activity's delete question.
 */
package com.elnoren.reminder.activity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The swipe menu's only button asks whether to delete the row's reminder.
 */
class RemindBoxMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {

    final RemindBoxActivity activity;

    RemindBoxMenuItemListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only item the menu creator adds; other indexes do nothing.
        if (index == 0) {
            activity.confirmDelete(position);
        }
        return false;
    }
}
