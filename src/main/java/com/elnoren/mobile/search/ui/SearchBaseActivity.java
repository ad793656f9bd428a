/*
 * Every keyword, typed or picked from the history, goes through performSearch. It syncs the text
 * box, records the keyword through SearchHistoryManager, refreshes the shown SearchBaseFragment
 * and then starts the hook chain. Clearing the box, or calling showHistory, pops the results off
 * the back stack and puts the history fragment back. The settingText flag is shared between
 * performSearch and afterTextChanged, so text set by code does not start a second, instant search.
 */
package com.elnoren.mobile.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryManager;
import com.fanzhou.widget.SwipeBackLayout;

/**
 * A search screen: a keyword box with clear, back, search/cancel and (in choice mode) confirm
 * buttons over the "fragment_search" area, which shows the keywords searched before under
 * {@link #searchType} until a search shows its results. Subclasses set searchType, the intent's
 * "isShowSearchHistory" and "isShowSearchButton" before onCreate, and show the results of a keyword
 * in one of the hooks onSearchSubmit, onSearch, doSearch, search or showKeywordResults (each hands
 * on to the next). Swiping right from the left edge closes the screen.
 */
public class SearchBaseActivity extends BaseActivity implements SearchBaseFragment.SearchFragmentListener,
        TextView.OnEditorActionListener, View.OnClickListener, TextWatcher, SwipeBackLayout.OnSwipeBackListener {

    /**
     * Keys both the rows saveKeyword writes and the "searchType" argument given to
     * SearchBaseFragment, so the stored and listed histories agree only while it stays the same.
     */
    protected int searchType;
    protected int pageSize;
    protected String keyword;
    /** Searches as the keyword is typed. */
    protected boolean instantSearch;
    protected boolean noteOnly;
    /**
     * These defaults apply only when the intent has no matching extra; onCreate reads the extras
     * over them.
     */
    protected boolean showSearchHistory = true;
    protected boolean showSearchButton = true;
    protected SearchBaseFragment searchFragment;
    protected SwipeBackLayout slideLayout;

    protected EditText searchInput;
    protected EditText etSearch;
    protected Button backButton;
    protected ImageView clearButton;
    /** The button right of the keyword: search while a keyword is typed, else cancel. */
    protected Button searchButton;
    protected View rightView;
    protected View cancelView;
    protected View searchActionView;
    protected View extraView;
    protected View historyView;
    /** Shown in choice mode in place of the search button; it ends the choice. */
    protected Button confirmButton;
    protected Button btnConfirm;
    protected Button confirmView;
    /**
     * True only while performSearch writes the keyword into the box, so that afterTextChanged does
     * not submit it a second time.
     */
    private boolean settingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSearchHistory = getIntent().getBooleanExtra("isShowSearchHistory", showSearchHistory);
        showSearchButton = getIntent().getBooleanExtra("isShowSearchButton", showSearchButton);
        // The inflated screen is attached inside the swipe layout, and that layout becomes the
        // content view, so the swipe gesture covers the whole screen.
        slideLayout = new SwipeBackLayout(this);
        slideLayout.init();
        slideLayout.setOnSwipeBackListener(this);
        setContentView(slideLayout.attach(getLayoutInflater().inflate(R.layout.activity_search_base, null)));

        searchInput = (EditText) findViewById(R.id.edit_keyword);
        // The extra fields are the same views under other names, so a change made through any of
        // them shows on the one view.
        etSearch = searchInput;
        backButton = (Button) findViewById(com.fanzhou.core.R.id.btnBack);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        searchButton = (Button) findViewById(com.elnoren.reader.R.id.btn_search);
        rightView = searchButton;
        cancelView = searchButton;
        searchActionView = searchButton;
        extraView = searchButton;
        historyView = searchButton;
        confirmButton = (Button) findViewById(R.id.btn_confirm_search);
        btnConfirm = confirmButton;
        confirmView = confirmButton;

        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // With the history turned off, no fragment is placed here and searchFragment stays null
        // until a subclass fills the area.
        if (showSearchHistory) {
            showDefaultFragment();
        }
    }

    /** Puts the keyword history in the search area. */
    protected void showDefaultFragment() {
        searchFragment = new SearchBaseFragment();
        // Passes the intent's extras on to the fragment and adds searchType, so the fragment reads
        // the type under the "searchType" key.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("searchType", searchType);
        searchFragment.setArguments(args);
        // Allowing state loss lets this run after the activity's state is saved, for example from
        // showHistory, without an exception.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, searchFragment)
                .commitAllowingStateLoss();
    }

    public Button getRightButton() {
        return confirmButton;
    }

    /** Searches the keyword: it is kept in the history (when shown) and handed to the hooks. */
    @Override
    public void performSearch(String keyword) {
        this.keyword = keyword;
        // Writes the text only when it differs. For example, picking "cat" while the box holds
        // "ca" sets "cat" and places the cursor at 3; settingText keeps afterTextChanged from
        // searching again.
        if (!keyword.equals(searchInput.getText().toString())) {
            settingText = true;
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            settingText = false;
        }
        // An empty keyword is never stored, but it still reaches the hooks below.
        if (showSearchHistory && keyword.length() > 0) {
            saveKeyword(keyword);
        }
        hideKeyboard();
        onSearchSubmit(keyword);
    }

    private void saveKeyword(String keyword) {
        SearchHistoryManager manager = SearchHistoryManager.getInstance(this);
        SearchHistory history = manager.find(searchType, keyword);
        if (history != null) {
            // A keyword already stored, say with count 2, goes to count 3 and the current time,
            // which moves it to the top of the time-ordered list.
            history.setCount(history.getCount() + 1);
            history.setTime(System.currentTimeMillis());
            manager.update(history);
        } else {
            history = new SearchHistory();
            history.setKeyword(keyword);
            history.setType(searchType);
            history.setCount(1);
            history.setTime(System.currentTimeMillis());
            manager.insert(history);
        }
        // The fragment reads the table again, so the keyword just saved shows at once.
        if (searchFragment != null) {
            searchFragment.refreshHistory();
        }
    }

    protected void onSearchSubmit(String keyword) {
        onSearch(keyword);
    }

    protected void onSearch(String keyword) {
        doSearch(keyword);
    }

    protected void doSearch(String keyword) {
        search(keyword);
    }

    protected void search(String keyword) {
        showKeywordResults(keyword);
    }

    /**
     * The end of the hook chain and empty here, so a subclass that overrides none of the hooks
     * shows no results.
     */
    protected void showKeywordResults(String keyword) {
    }

    /** An empty keyword brings the history back in place of the results. */
    protected void onEmptyKeyword() {
        showHistory();
    }

    protected void showSearchHistory() {
        showHistory();
    }

    protected void clearSearchResult() {
        showHistory();
    }

    protected void showHistory() {
        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, taking off any
        // result fragments added on top.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (showSearchHistory) {
            Fragment shown = fm.findFragmentById(R.id.fragment_search);
            // The history fragment is rebuilt when none exists or another fragment holds the area;
            // otherwise the one shown is only refreshed.
            if (searchFragment == null || shown != searchFragment) {
                showDefaultFragment();
            } else {
                searchFragment.refreshHistory();
            }
        }
    }

    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            hideKeyboard();
            onBackClick();
        } else if (v == clearButton) {
            // Emptying the box also runs afterTextChanged, which hides the clear button and sets
            // the button text to cancel.
            searchInput.setText("");
            showHistory();
        } else if (v == searchButton) {
            // A trimmed empty text, such as "   ", or a hidden search action makes this button
            // close the screen, which matches the cancel label afterTextChanged gives it.
            String text = searchInput.getText().toString().trim();
            if (showSearchButton && text.length() > 0) {
                performSearch(text);
            } else {
                hideKeyboard();
                finish();
            }
        } else if (v == confirmButton) {
            onBackPressed();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Takes the keyboard's search or done action and a hardware Enter key on its release; only
        // the release is handled, so one press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            performSearch(searchInput.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace alone counts as no text, so "  " hides the clear button and shows the cancel
        // label.
        boolean hasText = s.toString().trim().length() > 0;
        clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        searchButton.setText(hasText && showSearchButton ? R.string.search_hint : R.string.search_cancel);
        // Instant search submits each trimmed change straight to the hooks without saving it to
        // the history, which only performSearch does.
        if (instantSearch && !settingText) {
            keyword = s.toString().trim();
            onSearchSubmit(keyword);
        }
    }

    @Override
    public void onSwipeBack() {
        finish();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }
}
