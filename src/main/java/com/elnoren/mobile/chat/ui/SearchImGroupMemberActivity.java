/*
 * Search screen over a group chat's members. Each non-empty keyword replaces the result area with
 * ChatMemberFragment.newInstance fed the opener's extras and "kw", an empty keyword clears it, and
 * leaving always reports OK.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;

/**
 * Searches the members of a group chat ("imGroupId", and for a course chat the member list's other
 * arguments): each keyword shows the member list of {@link ChatMemberFragment} narrowed to the
 * names and pinyin that contain it ("kw").
 */
public class SearchImGroupMemberActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        instantSearch = true;
        super.onCreate(savedInstanceState);
        searchInput.setHint("搜索群成员");
    }

    @Override
    protected void search(String kw) {
        if (TextUtils.isEmpty(kw)) {
            onEmptyKeyword();
            return;
        }
        // The extras are copied into a new bundle before "kw" is added, and missing extras become
        // an empty bundle.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putString("kw", kw);
        Fragment results = ChatMemberFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, results)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onEmptyKeyword() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        if (shown != null) {
            // With nothing shown, an empty keyword changes nothing.
            getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
        }
    }

    /** Members removed or befriended from the results are reloaded by the screen that opened this. */
    @Override
    public void onBackPressed() {
        // The result carries this screen's own intent, with the opener's extras and the two flags
        // added in onCreate, and is RESULT_OK whether or not anything changed.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}
