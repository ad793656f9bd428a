/*
 * Hosts a result fragment under the base search screen, with search history and the search button
 * turned off and instant search on. Every keyword reaching onSearch is handed to that fragment,
 * and a non-empty initial "key" starts one search as soon as the screen opens.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.ResourceSearchFragment2;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

/**
 * Searches the user's resources and subscriptions as the keyword is typed
 * ({@link ResourceSearchFragment2}); args "key" is the keyword to start with.
 */
public class MySubDataSearchActivity extends SearchBaseActivity {
    private ResourceSearchFragment2 resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras and instantSearch are set before super.onCreate, so they are already in
        // place when the base class runs.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        instantSearch = true;
        super.onCreate(savedInstanceState);
        resultFragment = (ResourceSearchFragment2) ResourceSearchFragment2.newInstance(new Bundle());
        // commitNow attaches the fragment synchronously, so it exists before the initial search
        // below reaches onSearch.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, resultFragment).commitNow();
        Bundle args = getIntent().getBundleExtra("args");
        String key = args == null ? null : args.getString("key");
        // A missing or empty key leaves the results empty until the user types.
        if (key != null && key.length() > 0) {
            performSearch(key);
        }
    }

    @Override
    protected void onSearch(String keyword) {
        resultFragment.setKeyword(keyword);
        resultFragment.performSearch();
    }
}
