/*
 * Alert shown as soon as the constructor runs, with the reminder text and its formatted happen
 * time. Button clicks and every other dismissal all pass through onDismiss, which finishes the
 * host.
 */
package com.elnoren.reminder.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.reminder.activity.RemindDetailActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.Constants;

import java.util.Date;

/**
 * The alarm of a reminder: shows its text and time over the host activity. "查看" opens the
 * reminder's detail (where it is set done or deleted), "知道了" only closes; either way the host
 * activity finishes with the dialog.
 */
public class ReminderDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    private final Activity activity;
    private final RemindBean remind;

    public ReminderDialog(Activity activity, RemindBean remind) {
        this.activity = activity;
        this.remind = remind;
        // getHappenTime is unboxed here, so the reminder must carry a happen time.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提醒")
                .setMessage(remind.getRemindContent() + "\n" + Constants.DATE_FORMAT.format(new Date(remind.getHappenTime())))
                .setPositiveButton("查看", this).setNegativeButton("知道了", this).create();
        // A back-key or outside cancel also dismisses, so every way out finishes the host
        // activity.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(activity, RemindDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("remind", remind);
            intent.putExtras(bundle);
            // The detail screen is started before the dismiss below, so the host finishes only
            // after the new screen was requested.
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
