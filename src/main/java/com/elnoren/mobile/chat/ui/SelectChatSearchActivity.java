/*
 * Search screen for picking chats, built on BaseSearchActivity. Each non-empty keyword opens a new
 * SelectConversationFragment, given the intent's extras plus the keyword under kw, in place of the
 * previous result.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class SelectChatSearchActivity extends BaseSearchActivity {

    private Fragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras and searchType 6 are set before super.onCreate, so they are already in place
        // when the base class's onCreate runs.
        getIntent().putExtra("isShowSearchHistory", true);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 6;
        super.onCreate(savedInstanceState);

        // In choice mode, the search button gives way to a confirm button labelled with selCount;
        // an absent extra shows 确定(0).
        if (getIntent().getBooleanExtra("choiceModel", false)) {
            searchButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            updateConfirmButton();
        }
    }

    @Override
    protected void search(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            clearSearchResult();
        } else {
            // Passing the intent's extras keeps flags such as choiceModel and selCount available
            // to the result fragment.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("kw", keyword);
            searchFragment = new SelectConversationFragment();
            searchFragment.setArguments(bundle);
            // Each search adds a back-stack entry, so Back steps through earlier results.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, searchFragment)
                    .addToBackStack(getClass().getName()).commit();
        }
    }

    private void updateConfirmButton() {
        int selCount = getIntent().getIntExtra("selCount", 0);
        confirmButton.setText("确定(" + selCount + ")");
    }
}
