/*
 * Web app viewer that shows its page through CourseStatisticsFragment.newInstance2, passing the
 * inherited params unchanged.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

public class FanYaStatisticsWebAppActivity extends WebAppViewerActivity {
    @Override
    protected WebAppViewerFragment createFragment() {
        return CourseStatisticsFragment.newInstance2(params);
    }
}
