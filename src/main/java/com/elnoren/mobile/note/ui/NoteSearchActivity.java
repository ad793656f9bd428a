/*
 * Configures BaseSearchActivity for notes by setting intent extras and fields before
 * super.onCreate reads them. In choice mode the history is hidden and a confirm button shows the
 * selected count. A "key" extra starts a search right away. Each search adds a NoteListFragment
 * over the container and pushes it onto the back stack.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class NoteSearchActivity extends BaseSearchActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These must be set before super.onCreate, which reads them.
        getIntent().putExtra("isShowSearchHistory", true);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 5;
        boolean isChoiceModel = getIntent().getBooleanExtra("choiceModel", false);
        if (!isChoiceModel) {
            noteOnly = true;
            getIntent().putExtra("tabTag", "tabNote");
        }

        keyword = getIntent().getStringExtra("key");
        // The keyboard opens only when no preset keyword arrived.
        if (StringUtils.isEmpty(keyword)) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        super.onCreate(savedInstanceState);

        if (isChoiceModel) {
            historyView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            showSelectedCount();
        }

        if (!StringUtils.isEmpty(keyword)) {
            // The keyword is trimmed before it is shown and searched.
            keyword = keyword.trim();
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            showKeywordResults(keyword);
        }
    }

    private void showSelectedCount() {
        int count = getIntent().getIntExtra("selCount", 0);
        // With selCount 3 the label reads "确定(3)"; a missing extra shows 0.
        confirmButton.setText("确定" + "(" + count + ")");
    }

    @Override
    protected void showKeywordResults(String kw) {
        if (StringUtils.isEmpty(kw)) {
            return;
        }
        // Never null here, because onCreate put extras on the intent. getExtras returns a copy, so
        // "kw" is not written back to the intent.
        Bundle args = getIntent().getExtras();
        args.putString("kw", kw);
        NoteListFragment fragment = NoteListFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_search, fragment)
                .addToBackStack(getClass().getName())
                .commit();
    }
}
