/*
 * Opens the shared search screen set up for messages. The intent extras and fields (history shown,
 * no search button, search type 6, instant search, message tab) are set before super.onCreate
 * runs. An empty query shows history; otherwise the extras plus the keyword "kw" build a
 * SearchResultFragment that replaces the fragment_search container.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;
import com.fanzhou.util.StringUtils;

public class ConversationSearchActivity extends SearchBaseActivity{

    private Fragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchHistory", true);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 6;
        instantSearch = true;
        getIntent().putExtra("tabTag", "tabMessage");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSearchSubmit(String trim) {
        if (StringUtils.isEmpty(trim)) {
            showHistory();
        } else {
            Bundle bundle = getIntent().getExtras();
            bundle.putString("kw", trim);
            resultFragment = SearchResultFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_search, resultFragment).commit();
        }
    }
}
