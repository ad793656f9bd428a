/*
 * Restores the class selector of a StatisticsWebAppActivity to its collapsed look when its
 * dropdown popup closes: the text goes back to the bg_tv color and the arrow back to select_down.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.widget.PopupWindow;

import com.elnoren.fanya.aphone.R;

class DropdownDismissListener implements PopupWindow.OnDismissListener {
    final StatisticsWebAppActivity activity;
    
    DropdownDismissListener(StatisticsWebAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.classText.setTextColor(activity.context.getResources().getColor(R.color.bg_tv));
        activity.classArrow.setImageResource(R.drawable.select_down);
    }
}
