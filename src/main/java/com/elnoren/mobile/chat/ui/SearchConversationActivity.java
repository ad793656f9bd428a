/*
 * Opens one result section of the chat search at once and fills in the keyword it was started
 * with. Each later keyword goes to that same fragment instead of making a new one.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

/**
 * "More" results of the chat search: one section of {@link ChatSearchFragment} ("moreType": the
 * section, "kw": the keyword searched first), searched again as the keyword changes.
 */
public class SearchConversationActivity extends BaseSearchActivity {

    EditText searchView;
    ChatSearchFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        super.onCreate(savedInstanceState);
        searchView = searchInput;

        Bundle args = new Bundle();
        // A missing "moreType" arrives as -1.
        args.putInt("moreType", getIntent().getIntExtra("moreType", -1));
        resultFragment = new ChatSearchFragment();
        resultFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, resultFragment)
                .commitAllowingStateLoss();

        String kw = getIntent().getStringExtra("kw");
        if (!TextUtils.isEmpty(kw)) {
            searchView.setText(kw);
            searchView.setSelection(kw.length());
            keyword = kw;
            // The first search waits for the result list to be laid out.
            searchView.post(new SearchConversationRunnable(this, kw));
        }
        // instantSearch is turned on only after the first keyword is written into the box and its
        // search posted.
        instantSearch = true;
    }

    @Override
    protected void doSearch(String keyword) {
        // Searches that arrive before the fragment has its view are dropped, which is why the
        // first search is posted rather than run in onCreate.
        if (TextUtils.isEmpty(keyword) || resultFragment == null || resultFragment.getView() == null) {
            return;
        }
        resultFragment.search(keyword);
    }
}
