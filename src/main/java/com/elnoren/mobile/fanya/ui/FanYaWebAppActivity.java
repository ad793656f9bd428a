/*
 * Web app viewer that shows its page in a TitledWebViewFragment and, on back, finishes with
 * RESULT_OK and an empty intent instead of the default back handling.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

public class FanYaWebAppActivity extends WebAppViewerActivity {
    @Override
    protected WebAppViewerFragment createFragment() {
        return TitledWebViewFragment.newInstance(params);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
