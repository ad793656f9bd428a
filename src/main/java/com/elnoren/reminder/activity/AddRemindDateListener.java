/*
 * Picker callback that writes the chosen time into the add-reminder form: it stores the time in ms
 * on the activity and shows it formatted.
 */
package com.elnoren.reminder.activity;

import android.graphics.Color;

import com.elnoren.reminder.d.Constants;
import com.elnoren.reminder.dialog.DateTimePicker;

import java.util.Date;

/**
 * Takes the time chosen in the picker as the reminder's happen time; a time still to come is
 * shown in blue, as the form shows it.
 */
class AddRemindDateListener implements DateTimePicker.OnDateTimeSetListener {

    final AddRemindActivity activity;

    AddRemindDateListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(Date date) {
        activity.happenTime = date.getTime();
        activity.happenTimeText.setText(Constants.DATE_FORMAT.format(date));
        // Compared with the clock at the moment of choosing. A future time colors both the time
        // text and the done text blue; now or earlier colors both gray.
        int color = activity.happenTime > System.currentTimeMillis() ? Color.parseColor("#0099ff") : Color.GRAY;
        activity.happenTimeText.setTextColor(color);
        activity.doneText.setTextColor(color);
    }
}
