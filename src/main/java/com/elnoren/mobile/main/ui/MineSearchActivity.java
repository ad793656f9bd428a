/*
 * Sends every edit of the keyword box to MineSearchFragment.search. The cancel listener calls
 * onCancelClick, which hides the keyboard and closes the screen. An OK result for
 * REQUEST_VALIDATE_FRIEND makes the fragment refresh its contact rows.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The search of the user's own content (opened from the "mine" tab): a keyword box whose text
 * is searched as it is typed by {@link MineSearchFragment}, and a cancel button.
 */
public class MineSearchActivity extends BaseActivity implements TextWatcher {
    /**
     * Only a result carrying this request code with RESULT_OK refreshes the contacts.
     */
    static final int REQUEST_VALIDATE_FRIEND = 32912;

    private EditText keywordEdit;
    private MineSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_search);
        keywordEdit = (EditText) findViewById(R.id.et_mine_search);
        TextView cancelView = (TextView) findViewById(R.id.tv_mine_search_cancel);
        cancelView.setOnClickListener(new SearchActivityClickListener(this));
        // After a recreation the fragment manager has already restored the fragment, so it is
        // reused here rather than added a second time.
        searchFragment = (MineSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fl_mine_search);
        if (searchFragment == null) {
            searchFragment = new MineSearchFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_mine_search, searchFragment).commit();
        }
        keywordEdit.addTextChangedListener(this);
    }

    final void onCancelClick() {
        // The keyboard is hidden before finishing, so it does not stay open over the screen
        // underneath.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every change, deletions included; clearing the box sends an empty
        // keyword, and that empties the results.
        searchFragment.search(s.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
            searchFragment.refreshContacts();
        }
    }
}
