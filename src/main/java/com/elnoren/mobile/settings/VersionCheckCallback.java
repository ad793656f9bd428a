/*
 * Drives the about page's wait view and latest-version text from a version check, working directly
 * on the activity's fields.
 */
package com.elnoren.mobile.settings;

import android.view.View;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.ui.VersionChecker;

/**
 * Shows the version check on the about page: the wait view while an upgrade check the user asked
 * for runs, then the newest version the check found (Global.verName).
 */
class VersionCheckCallback implements VersionChecker.Callback {

    final VersionUpgradActivity activity;

    VersionCheckCallback(VersionUpgradActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckStart() {
        // While fetchingLatest is set, the check runs without showing the wait view.
        if (!activity.fetchingLatest) {
            ((TextView) activity.waitingView.findViewById(R.id.tvLoading)).setText(R.string.checking_version);
            activity.waitingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckFinish() {
        // The wait view is hidden and fetchingLatest is cleared on every finish, so the next check
        // shows the wait view again.
        activity.waitingView.setVisibility(View.GONE);
        activity.fetchingLatest = false;
        // A null or empty verName leaves the version text already shown as it is.
        if (Global.verName != null && Global.verName.length() > 0) {
            activity.latestVersionView.setText(Global.verName);
        }
    }
}
