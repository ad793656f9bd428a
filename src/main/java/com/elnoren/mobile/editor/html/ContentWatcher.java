/*
 * Text watcher that only logs the full text after each change under the tag TDD; the before and
 * during callbacks are empty, and nothing in the fragment is changed.
 */
package com.elnoren.mobile.editor.html;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class ContentWatcher implements TextWatcher {
    final HtmlEditorFragment fragment;

    ContentWatcher(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        Log.e("TDD", "afterTextChanged:" + editable.toString());
    }
}
