/*
 * Sets up a search screen of type 21 for shared dynamics: before the base activity is created it
 * hides the search button, turns on search history and picks the start tab from the
 * shareDynamicType extra. The default content is a HotDynamicFragment; each non-empty keyword adds
 * a ShareDynamicFragment on top and puts it on the back stack, so back returns to the earlier
 * view.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;
import com.fanzhou.util.StringUtils;

/**
 * 分享动态搜索
 *
 */
public class ShareDynamicSearchActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 21;
        showSearchHistory = true;
        int shareDynamicType = getIntent().getIntExtra("shareDynamicType", -1);
        // Types 4 and 6 open on "tabGroup"; any other value, including -1 when the extra is
        // missing, opens on "tabNote".
        if (shareDynamicType == 4 ||
                shareDynamicType == 6) {
            getIntent().putExtra("tabTag", "tabGroup");
        } else {
            getIntent().putExtra("tabTag", "tabNote");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showDefaultFragment() {
        searchFragment = new HotDynamicFragment();
        // The intent's extras, tabTag included, go to the fragment with searchType added; a new
        // Bundle is used when the intent has none.
        Bundle args = getIntent().getExtras();
        if (args == null)
            args = new Bundle();
        args.putInt("searchType", searchType);
        searchFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_search, searchFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onSearch(String keyword) {
        // Empty keywords are ignored, so the current fragment stays.
        if (!StringUtils.isEmpty(keyword)) {
            Bundle args = getIntent().getExtras();
            if (args == null)
                args = new Bundle();
            args.putString("kw", keyword);
            Fragment fragment = new ShareDynamicFragment();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_search, fragment)
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }

}
