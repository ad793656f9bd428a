/*
 * Sets up a search screen of type 5 for shared notes, with search history and the search button
 * turned off through intent extras set before the base activity is created. An empty keyword shows
 * the default fragment again; any other keyword adds a ShareNoteListFragment with only "kw" in its
 * arguments and puts it on the back stack.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;
import com.fanzhou.util.StringUtils;

/**
 * 分享笔记搜索
 *
 */
public class ShareNoteSearchActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 5;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSearch(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            showDefaultFragment();
        } else {
            Bundle args = new Bundle();
            args.putString("kw", keyword);
            Fragment fragment = new ShareNoteListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_search, fragment)
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }

}
