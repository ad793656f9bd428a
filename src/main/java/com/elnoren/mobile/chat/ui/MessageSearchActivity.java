/*
 * Search screen over merged system messages. Every non-empty keyword replaces the result area with
 * a fresh MessageMergeFragment built from the opener's extras plus "kw", and clearing the keyword
 * removes it.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

/**
 * Searches the messages of a merged system message list (MessageMergeFragment, its arguments), those the server finds for the keyword: each keyword shows the list again with the opener's arguments and the keyword
 * ("kw").
 */
public class MessageSearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are written into the intent before super.onCreate runs; searchInput is touched
        // only after it.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        instantSearch = true;
        super.onCreate(savedInstanceState);
        searchInput.setHint("搜索消息");
    }

    @Override
    protected void search(String kw) {
        if (TextUtils.isEmpty(kw)) {
            onEmptyKeyword();
            return;
        }
        // Missing extras become an empty bundle, so the arguments then hold only "kw".
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putString("kw", kw);
        Fragment results = new MessageMergeFragment();
        results.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, results)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onEmptyKeyword() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        if (shown != null) {
            // Runs even after the state was saved; the change may then be lost on restore.
            getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
    }
}
