/*
 * Reuses CataResourceListActivity's list screen, fixing only the category id it loads and the
 * title it shows.
 */
package com.elnoren.mobile.microvideo.ui;

import com.elnoren.mobile.resource.CataResourceListActivity;

/**
 * The headline videos the user subscribed to.
 */
public class TittleVideoActivity extends CataResourceListActivity {

    @Override
    protected String getCataId() {
        return "100000016";
    }

    @Override
    protected String getScreenTitle() {
        return "头条视频";
    }
}
