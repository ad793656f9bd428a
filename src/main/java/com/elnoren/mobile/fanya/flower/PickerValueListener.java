/*
 * Copies each new picker value into the dialog's selectedScore, where SubmitScoreListener reads it
 * later; the old value is ignored.
 */
package com.elnoren.mobile.fanya.flower;

import android.widget.NumberPicker;

class PickerValueListener implements NumberPicker.OnValueChangeListener {
    final FlowerDialog dialog;

    PickerValueListener(FlowerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        dialog.selectedScore = newVal;
    }
}
