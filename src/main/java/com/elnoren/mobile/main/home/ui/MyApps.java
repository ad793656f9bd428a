/*
 * Fills the two hooks of MyResourceListActivity: the catalogue id for the resource load and the
 * header title string.
 */
package com.elnoren.mobile.main.home.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceCategories;

/**
 * The user's 应用 (catalogue ResourceCategories.CATA_APP_ALT).
 */
public class MyApps extends MyResourceListActivity {

    @Override
    String cataId() {
        return ResourceCategories.CATA_APP_ALT;
    }

    @Override
    int titleId() {
        return R.string.my_apps_title;
    }
}
