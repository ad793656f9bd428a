/*
 * Supplies the catalogue id the base screen loads and the string resource shown as its header
 * title.
 */
package com.elnoren.mobile.main.home.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceCategories;

/**
 * The user's 期刊 (catalogue ResourceCategories.CATA_JOURNAL).
 */
public class MyJournals extends MyResourceListActivity {

    @Override
    String cataId() {
        return ResourceCategories.CATA_JOURNAL;
    }

    @Override
    int titleId() {
        return R.string.my_journals_title;
    }
}
