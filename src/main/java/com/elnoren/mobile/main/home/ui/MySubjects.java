/*
 * Returns the catalogue id the inherited screen loads and the title string resource it shows.
 */
package com.elnoren.mobile.main.home.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceCategories;

/**
 * The user's 专题 (catalogue ResourceCategories.CATA_TOPIC).
 */
public class MySubjects extends MyResourceListActivity {

    @Override
    String cataId() {
        return ResourceCategories.CATA_TOPIC;
    }

    @Override
    int titleId() {
        return R.string.my_subjects_title;
    }
}
