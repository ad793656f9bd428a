/*
 * Builds a two-picker AlertDialog in the constructor and shows it on show(). The positive button
 * routes back to this object's onClick, which reads both pickers and builds a Date.
 */
package com.elnoren.reminder.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date and a time picker, opened at the given time; "确定" hands the chosen
 * minute to the listener.
 */
public class DateTimePicker implements DialogInterface.OnClickListener {

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Date date);
    }

    private final AlertDialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final OnDateTimeSetListener listener;

    public DateTimePicker(Context context, Date date, OnDateTimeSetListener listener) {
        this.listener = listener;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker = new DatePicker(context);
        // Calendar and DatePicker both count months from 0, so the month passes across unchanged;
        // the null listener means no change callbacks.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(context);
        // 24-hour mode matches the HOUR_OF_DAY value set below.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The negative button has no listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(context).setTitle("设置时间").setView(layout)
                .setPositiveButton("确定", this).setNegativeButton("取消", null).create();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, including milliseconds, so the result is a whole minute; for
        // example, picking 9:05 gives 9:05:00.000.
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        // The listener may be null, in which case the choice is dropped.
        if (listener != null) {
            listener.onDateTimeSet(calendar.getTime());
        }
    }
}
