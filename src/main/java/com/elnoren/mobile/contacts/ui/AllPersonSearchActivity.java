/*
 * Hosts a person search. Each non-empty keyword replaces the result fragment with a
 * SearchPersonFragment for the trimmed keyword, passing on the "showContacts" flag from the
 * launching intent.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

/**
 * Searches all users by name: the local contacts first when "showContacts" is set, then the
 * server (SearchPersonFragment), with add-friend buttons on the results.
 */
public class AllPersonSearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base search screen reads them.
        getIntent().putExtra("isShowSearchHistory", true);
        getIntent().putExtra("isShowSearchButton", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void search(String kw) {
        // An empty keyword is handed to onEmptyKeyword instead of starting a search.
        if (StringUtils.isEmpty(kw)) {
            onEmptyKeyword();
        } else {
            SearchPersonFragment fragment = SearchPersonFragment.newInstance(kw.trim());
            Bundle extras = getIntent().getExtras();
            // Without intent extras, the fragment keeps its own "showContacts" value.
            if (extras != null) {
                fragment.getArguments().putBoolean("showContacts", extras.getBoolean("showContacts", false));
            }
            // Adding to the back stack lets back return to the previous results.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, fragment)
                    .addToBackStack(getClass().getName()).commit();
        }
    }
}
