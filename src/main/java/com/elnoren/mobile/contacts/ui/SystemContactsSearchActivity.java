/*
 * Search screen over the phone's contacts, built on the shared search activity. Each non-empty
 * keyword loads a fresh contacts fragment from the intent's extras plus the keyword, and an empty
 * keyword detaches the current one. Back either lets the visible result fragment finish its
 * selection or returns the launch selection with result code 11.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

/**
 * 本地电话联系人搜索界面
 */
public class SystemContactsSearchActivity extends BaseSearchActivity {

    public interface BackPressListener {
        public void onBackPress();
    }

    private BackPressListener backListener;

    private SystemContactsFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate runs, so any reading of these extras or of searchType
        // during base setup sees the new values.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 4;
        super.onCreate(savedInstanceState);
        // In choice mode, the cancel view gives way to a confirm view labelled with the selected
        // count.
        if (getIntent().getBooleanExtra("choiceModel", false)) {
            cancelView.setVisibility(View.GONE);
            confirmView.setVisibility(View.VISIBLE);
        }
        updateSelectedCount();
    }

    @Override
    protected void onSearch(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            if (searchFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.detach(searchFragment).commit();
            }
        } else {
            // Each search replaces the previous result fragment and pushes a back stack entry.
            searchFragment = new SystemContactsFragment();
            Bundle args = getIntent().getExtras();
            // getExtras gives null when the intent carries no extras, hence the fresh Bundle.
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("isFromSearch", true);
            args.putString("keywords", keyword);
            searchFragment.setArguments(args);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_search, searchFragment).addToBackStack(getClass().getName()).commit();
        }
    }

    @Override
    public void onBackClick() {
        // Back taps in the title bar do nothing unless a listener has been registered.
        if (backListener != null) {
            backListener.onBackPress();
        }
    }

    private void updateSelectedCount() {
        // The count comes from the launching intent's selCount extra, defaulting to 0. For
        // example, selCount 3 shows 确定(3).
        int count = getIntent().getIntExtra("selCount", 0);
        confirmView.setText("确定(" + count + ")");
    }

    public void setBackListener(BackPressListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        // When the latest search result is the fragment in the container, it finishes the
        // selection itself and this activity stays open.
        if (searchFragment != null && f == searchFragment) {
            searchFragment.onSelectionDone();
        } else {
            // Otherwise the selection handed in under args is returned unchanged with result code
            // 11. Without args, the activity finishes with no result set.
            Bundle args = getIntent().getBundleExtra("args");
            if (args != null) {
                ArrayList<Parcelable> selectedItems = args.getParcelableArrayList("selectedItems");
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedItems", selectedItems);
                setResult(11, intent);
            }
            finish();
        }
    }
}
