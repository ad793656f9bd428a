/*
 * Provides the base list screen's catalogue id for loading and the string id of its title.
 */
package com.elnoren.mobile.main.home.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceCategories;

/**
 * The user's 图书馆 (catalogue ResourceCategories.CATA_LIBRARY).
 */
public class MyLibrary extends MyResourceListActivity {

    @Override
    String cataId() {
        return ResourceCategories.CATA_LIBRARY;
    }

    @Override
    int titleId() {
        return R.string.my_library_title;
    }
}
