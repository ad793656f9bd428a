/*
 * Shows a ReminderDialog for the RemindBean passed in the "remind" extra, constructing it with
 * this activity as context. Without a reminder the activity finishes at once.
 */
package com.elnoren.reminder.activity;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.dialog.ReminderDialog;

public class ExitDialogActivity extends Activity {
    private RemindBean remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remind = (RemindBean) getIntent().getSerializableExtra("remind");
        if (remind != null) {
            new ReminderDialog(this, remind);
        } else {
            finish();
        }
    }
}
