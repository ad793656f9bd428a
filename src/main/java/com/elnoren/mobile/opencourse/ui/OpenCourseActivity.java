/*
 * Points the shared subscription list screen at one category: the id it loads and the fixed title
 * it shows.
 */
package com.elnoren.mobile.opencourse.ui;

import com.elnoren.mobile.resource.CataResourceListActivity;

/**
 * The open courses the user subscribed to.
 */
public class OpenCourseActivity extends CataResourceListActivity {

    @Override
    protected String getCataId() {
        return "100000007";
    }

    @Override
    protected String getScreenTitle() {
        return "公开课";
    }
}
