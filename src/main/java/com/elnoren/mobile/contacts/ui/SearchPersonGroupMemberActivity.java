/*
 * Search screen for person-group members, built on BaseSearchActivity with search type 11. A
 * non-empty keyword shows a ContactPersonListFragment that gets the intent's extras plus the
 * keyword under "kw". An empty keyword shows the search history instead. Launching with
 * "choiceModel" true hides extraView.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class SearchPersonGroupMemberActivity extends BaseSearchActivity {

    private int sourceType = -1;
    private boolean choiceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras and searchType are written before super.onCreate, so they are already in
        // place while the base class's onCreate runs.
        getIntent().putExtra("isShowSearchHistory", true);// 显示最近搜索
        getIntent().putExtra("isShowSearchButton", false);// 不显示搜索按钮
        searchType = 11;
        super.onCreate(savedInstanceState);

        slideLayout.setForbidSlide(true);

        sourceType = getIntent().getIntExtra(CommonConstants.EXTRA_SOURCE_TYPE, -1);

        choiceModel = getIntent().getBooleanExtra("choiceModel", false);
        if (choiceModel) {
            extraView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSearch(String key) {
        Bundle bundle = getIntent().getExtras();
        // With no extras a new Bundle is made, so the fragment still receives "kw".
        if (null == bundle) {
            bundle = new Bundle();
        }
        if (StringUtils.isEmpty(key)) {
            showSearchHistory();
        } else {
            ContactPersonListFragment fragment = new ContactPersonListFragment();
            bundle.putString("kw", key);
            fragment.setArguments(bundle);
            // Each search replaces the shown fragment and adds to the back stack, so back returns to
            // the previous state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, fragment)
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }

    /**
     * Adds nothing to the inherited back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
