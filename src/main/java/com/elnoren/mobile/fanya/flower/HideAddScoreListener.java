/*
 * Hides the add-score picker panel of a FlowerDialog when clicked; the dialog stays open and no
 * score is sent.
 */
package com.elnoren.mobile.fanya.flower;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

class HideAddScoreListener implements View.OnClickListener {
    final FlowerDialog dialog;

    HideAddScoreListener(FlowerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.findViewById(R.id.rlAddScore).setVisibility(View.GONE);
    }
}
