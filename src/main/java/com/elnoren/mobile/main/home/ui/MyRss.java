/*
 * Gives the base screen the catalogue id to load and the string id for its header title.
 */
package com.elnoren.mobile.main.home.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceCategories;

/**
 * The user's 订阅的报纸与频道 (catalogue ResourceCategories.CATA_NEWSPAPER).
 */
public class MyRss extends MyResourceListActivity {

    @Override
    String cataId() {
        return ResourceCategories.CATA_NEWSPAPER;
    }

    @Override
    int titleId() {
        return R.string.my_rss_title;
    }
}
