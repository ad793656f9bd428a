/*
 * Hides the reload view before starting the load again, so it cannot be tapped a second time while
 * the request runs.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** After a failed first page, a tap loads it again. */
class PraiseUserReloadClickListener implements View.OnClickListener {
    final PraiseUserActivity activity;

    PraiseUserReloadClickListener(PraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadView.setVisibility(View.GONE);
        activity.loadPage();
    }
}
