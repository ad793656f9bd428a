/*
 * Builds the swipe menu of each reminder row from a single item.
 */
package com.elnoren.reminder.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.fanzhou.util.DensityUtils;

/**
 * A swiped reminder row shows one red "删除" button.
 */
class RemindBoxMenuCreator implements SwipeMenuCreator {

    final RemindBoxActivity activity;

    RemindBoxMenuCreator(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // 80 dp is turned into pixels, so the button keeps its physical width on any screen
        // density.
        deleteItem.setWidth(DensityUtils.dp2px(activity, 80));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(16);
        deleteItem.setTitleColor(Color.WHITE);
        // Added as the first item, so it arrives as index 0 in menu clicks.
        menu.addMenuItem(deleteItem);
    }
}
