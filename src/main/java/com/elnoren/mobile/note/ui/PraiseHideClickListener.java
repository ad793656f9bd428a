/*
 * Retry click handler for the praise-user activity: it hides the activity's reload view and asks
 * for the next page again.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class PraiseHideClickListener implements View.OnClickListener {

    final NotePraiseUserActivity activity;

    PraiseHideClickListener(NotePraiseUserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadView.setVisibility(View.GONE);
        activity.loadNextPage();
    }
}
