/*
 * Searches notebooks from inside a notebook picker. onCreate places a history fragment and a
 * NoteBookSelectorFragment, and a ViewFlipper shows child 0 for empty input and child 1 for
 * results. Every text change runs performSearch, which passes non-empty input to the content
 * fragment. An IME action or Enter also saves the keyword through SearchHistoryManager and the
 * in-memory history list, then refreshes the history fragment. Picking a history keyword sets the
 * input text, and the text watcher then runs the search.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryManager;
import com.elnoren.mobile.search.ui.SearchBaseFragment;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteBookSelectorSearchActivity extends BaseGroupActivity
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, SearchBaseFragment.SearchFragmentListener{
    private SearchBaseFragment searchFragment;
    private NoteBookSelectorFragment contentFragment;
    private ViewFlipper searchFlipper;
    private EditText searchInput;
    private Button rightButton;
    private SearchHistoryManager searchHistoryManager;
    /**
     * In-memory copy of the type-13 history records; new keywords go in at index 0, and lookups
     * use it to spot repeats before writing to the store.
     */
    private List<SearchHistory> searchHistories;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_selector_search);
        // The content fragment is built from these extras, so the activity finishes at once when
        // there are none.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            finish();
            return;
        } else {
            searchHistories = new ArrayList<SearchHistory>();
            searchHistoryManager = SearchHistoryManager.getInstance(this);
            // Replaces the empty list made above. Type 13 must match the bundle's searchType and
            // the type set on new records, or saved keywords would not show in this history.
            searchHistories = searchHistoryManager.getHistories(13);
            searchFragment = new SearchBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("searchType",13);
            searchFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved, at the cost of possibly losing this transaction on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.flSearchKeyword,searchFragment).commitAllowingStateLoss();
        }
        // The flag is written into the same extras bundle just before it becomes the content
        // fragment's arguments.
        args.putBoolean("from_search",true);
        contentFragment = NoteBookSelectorFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.flSearchContent,contentFragment).commitAllowingStateLoss();
        // Runs after both transactions; the views it looks up come from the activity layout, not
        // from the fragments.
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(com.elnoren.fanya.aphone.R.id.etSearch);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);

        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);

        searchFlipper = (ViewFlipper) findViewById(R.id.vfSearch);
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // setText fires the text watcher, so the search runs from onTextChanged; the cursor is
        // then moved to the end of the new text.
        hideKeyboard();
        searchInput.setText(keyword);
        searchInput.setSelection(searchInput.getText().length());
    }

    /**
     * Empty input shows the toast only if child 0 is already displayed. For example, deleting the
     * last character while results are shown only flips back to 0, with no toast. Non-empty input
     * asks the content fragment to search and shows child 1.
     */
    public void performSearch(){
        String keyword = searchInput.getText().toString();
        if (StringUtils.isEmpty(keyword) && searchFlipper.getDisplayedChild() == 0) {
            ToastUtils.show(this, "请输入搜索内容");
        }
        if (StringUtils.isEmpty(keyword)) {
            searchFlipper.setDisplayedChild(0);
        } else {
            contentFragment.searchNoteBooks(keyword);
            searchFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every edit, so each intermediate prefix triggers a search.
        performSearch();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Search, done, next, or an Enter key-up all count as submit. Returning true consumes every
     * editor action, including Enter key-down.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            String kw = searchInput.getText().toString();
            // Empty input is not saved. History stores the trimmed keyword, while the untrimmed
            // text is passed on below.
            if (!StringUtils.isEmpty(kw)) {
                hideKeyboard();
                searchInput.clearFocus();
                saveSearchKeyword(kw.trim());
            }
            // Setting the same text again still fires the text watcher, so submitting re-runs the
            // search.
            onKeywordSelected(kw);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.fanzhou.core.R.id.btnRight) {
            hideKeyboard();
            // The right button acts as a cancel that leaves the screen.
            onBackPressed();
        }
    }



    /**
     * A known keyword gets its count raised and its time refreshed in the store. A new one is
     * stored with count 1 and put at the front of the list. Saving "abc" twice gives one record
     * with count 2, and the history fragment is refreshed either way.
     */
    public void saveSearchKeyword(String keyword){
        int index = indexOfKeyword(keyword,searchHistories);
        if (index > -1 && index < searchHistories.size()) {
            SearchHistory obj = searchHistories.get(index);
            if(obj != null){
                obj.setCount(obj.getCount()+1);
                obj.setTime(System.currentTimeMillis());
                searchHistoryManager.updateHistory(obj);
            }
        }else{
            SearchHistory s = new SearchHistory();
            s.setCount(1);
            s.setTime(System.currentTimeMillis());
            s.setKeyword(keyword);
            s.setType(13);
            searchHistories.add(0,s);
            searchHistoryManager.insertHistory(s);
        }
        searchFragment.refreshResults();
    }

    /**
     * Linear scan with exact, case-sensitive matching; the first match wins, and -1 means not
     * found.
     */
    private static int indexOfKeyword(String keyword, List<SearchHistory> histories) {
        int count = 0;
        for (SearchHistory sh : histories) {
            if (sh.getKeyword().equals(keyword)) {
                return count;
            }
            count++;
        }
        return -1;
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }
}
