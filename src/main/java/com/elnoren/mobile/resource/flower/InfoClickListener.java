/*
 * Click handler for the dialog's info button that opens the flower intro page through the dialog.
 */
package com.elnoren.mobile.resource.flower;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final FlowerDetailDialog dialog;

    InfoClickListener(FlowerDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.showIntro();
    }
}
