/*
 * Shows a catalogue resource list by giving the inherited screen a fixed catalogue id and a fixed
 * title.
 */
package com.elnoren.mobile.bestbeautiful.ui;

import com.elnoren.mobile.resource.CataResourceListActivity;

/**
 * The libraries the user subscribed to.
 */
public class BestBeatifulLibActivity extends CataResourceListActivity {

    @Override
    protected String getCataId() {
        return "100000003";
    }

    @Override
    protected String getScreenTitle() {
        return "图书馆";
    }
}
