/*
 * Sets up the base search screen for instant search with no history and hosts one
 * ResourceSearchFragment built from the "args" extra. Every keyword goes to that fragment as a
 * local search. On finish the screen sets a result only when the fragment is present and its
 * hasMore flag is true.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

/**
 * Searches another user's subscriptions (the "args" extra: uid, puid) by title and author as the
 * keyword is typed ({@link ResourceSearchFragment}). When something was subscribed from the
 * results, the screen ends with RESULT_OK and "args" {dataChange: true}.
 */
public class SearchHisSubscripeActivity extends SearchBaseActivity {
    private ResourceSearchFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate runs, so they are already in place for whatever the
        // base class does there.
        getIntent().putExtra("isShowSearchHistory", false);
        instantSearch = true;
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        // A missing "args" extra gives the fragment an empty bundle instead of null.
        resultFragment = ResourceSearchFragment.newInstance(args != null ? args : new Bundle());
        // commitNow runs the transaction at once, so the fragment is attached before any onSearch
        // call reaches it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, resultFragment).commitNow();
    }

    @Override
    protected void onSearch(String keyword) {
        resultFragment.setKeyword(keyword);
        resultFragment.searchLocal();
    }

    @Override
    public void finish() {
        // resultFragment is null if finish runs before onCreate got this far. With no result set,
        // the caller gets the activity default, RESULT_CANCELED.
        if (resultFragment != null && resultFragment.hasMore) {
            Bundle args = new Bundle();
            args.putBoolean("dataChange", true);
            Intent data = new Intent();
            data.putExtra("args", args);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}
