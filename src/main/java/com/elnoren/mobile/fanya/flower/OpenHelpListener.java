/*
 * Click handler that only forwards to openHelp on the dialog it was made for; the clicked view is
 * ignored.
 */
package com.elnoren.mobile.fanya.flower;

import android.view.View;

/** The info button of the flower dialog: opens the page that explains the flower. */
class OpenHelpListener implements View.OnClickListener {
    final FlowerDialog dialog;

    OpenHelpListener(FlowerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.openHelp();
    }
}
