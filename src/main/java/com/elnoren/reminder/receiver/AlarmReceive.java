/*
 * Broadcast receiver that looks the reminder up by id in RemindDao and starts ExitDialogActivity
 * with it as the "remind" extra.
 */
package com.elnoren.reminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.reminder.activity.ExitDialogActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindDao;

/**
 * Receives the alarm that RemindAlarmManager sets for "remindId" and shows the stored reminder in
 * ExitDialogActivity. A reminder deleted since is ignored.
 */
public class AlarmReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is missing; any id that findById answers with null ends here with no
        // screen.
        int remindId = intent.getIntExtra("remindId", -1);
        RemindBean remind = new RemindDao(context).findById(remindId);
        if (remind == null) {
            return;
        }
        Intent dialog = new Intent(context, ExitDialogActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remind", remind);
        dialog.putExtras(bundle);
        context.startActivity(dialog);
    }
}
