/*
 * Passes a JavaScript result string straight to the fragment's requestJsCallback, with no handling
 * of its own.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.JsCallback;

class MenuCallback extends JsCallback {
    final HtmlEditorFragment fragment;

    MenuCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        fragment.requestJsCallback(result);
    }
}
