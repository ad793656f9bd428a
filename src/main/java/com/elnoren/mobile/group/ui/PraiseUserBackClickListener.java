/*
 * Hands the back button tap to the activity's own back handling, so it acts exactly like the
 * system back key.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** The title's back button of the praise list. */
class PraiseUserBackClickListener implements View.OnClickListener {
    final PraiseUserActivity activity;

    PraiseUserBackClickListener(PraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
