/*
 * Holds the row's item map and, on a tap, asks the adapter's owning dialog to show the score
 * picker for that map, so the picker gets the row the icon belongs to.
 */
package com.elnoren.mobile.fanya.flower;

import android.view.View;

import java.util.HashMap;

/** The add-score icon of a statistic row: shows the score picker for that row. */
class ScorePickerClickListener implements View.OnClickListener {
    final FlowerDialog.FlowerAdapter adapter;
    final HashMap<String, Object> item;

    ScorePickerClickListener(FlowerDialog.FlowerAdapter adapter, HashMap<String, Object> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.showScorePicker(item);
    }
}
