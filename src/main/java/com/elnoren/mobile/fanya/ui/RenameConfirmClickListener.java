/*
 * Confirm button of the rename dialog: reads the EditText, stores the text in the activity's
 * fallbackName, calls renameGroup with that same string, the group and its position, then
 * dismisses the dialog.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.elnoren.fanya.common.model.MissionGroup;

class RenameConfirmClickListener implements DialogInterface.OnClickListener {
    final MissonGroupActivity activity;
    final EditText input;
    final MissionGroup group;
    final int position;

    RenameConfirmClickListener(MissonGroupActivity activity, EditText input, MissionGroup group, int position) {
        this.activity = activity;
        this.input = input;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored before renameGroup runs, so fallbackName already holds the entered text during
        // the call; the text is passed untrimmed, empty entries included.
        activity.fallbackName = input.getText().toString();
        activity.renameGroup(group, activity.fallbackName, position);
        dialog.dismiss();
    }
}
