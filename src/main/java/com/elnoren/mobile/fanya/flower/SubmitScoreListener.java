/*
 * On click, submits the score held in the dialog's selectedScore for the row map captured when the
 * picker was opened, through FlowerDialog.submitScore.
 */
package com.elnoren.mobile.fanya.flower;

import android.view.View;

import java.util.HashMap;

class SubmitScoreListener implements View.OnClickListener {
    final FlowerDialog dialog;
    final HashMap item;

    SubmitScoreListener(FlowerDialog dialog, HashMap item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.submitScore(item, dialog.selectedScore);
    }
}
