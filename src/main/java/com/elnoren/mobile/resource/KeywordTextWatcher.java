/*
 * Forwards each edit of the search box to the fragment it was built with. Only afterTextChanged
 * acts, passing the whole text trimmed at both ends, so adding or deleting a space at either end
 * sends the same query again.
 */
package com.elnoren.mobile.resource;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the courses as the keyword is typed: each change shows the results for the new text.
 */
class KeywordTextWatcher implements TextWatcher {
    final KnowledgeSearchFragment fragment;

    KeywordTextWatcher(KnowledgeSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.showResultFragment(s.toString().trim());
    }
}
