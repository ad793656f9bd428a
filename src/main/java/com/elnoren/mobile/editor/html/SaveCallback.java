/*
 * Pairs a title captured at creation with the later JavaScript result and hands both to the
 * fragment's submitArticle.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.JsCallback;

class SaveCallback extends JsCallback {
    final HtmlEditorFragment fragment;
    final String title;

    SaveCallback(HtmlEditorFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public void onResult(String result) {
        fragment.submitArticle(title, result);
    }
}
