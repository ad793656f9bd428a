/*
 * A web viewer variant that keeps form fields visible by resizing its window above the soft
 * keyboard and showing the keyboard on entry.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * A web viewer for pages with forms (forgotten password, joining a unit): the window shrinks
 * above the soft keyboard so that the page's inputs stay in sight.
 */
public class WebAppViewerShowSoftKeyActivity extends WebAppViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the mode is already in place when the content view and
        // fragment are created.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }
}
