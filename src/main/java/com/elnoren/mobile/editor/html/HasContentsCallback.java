/*
 * Logs the JavaScript result under TDD and stores it as enabledFlag, the field BackInfoCallback
 * also writes, so the checks read whichever result arrived last.
 */
package com.elnoren.mobile.editor.html;

import android.util.Log;

import com.elnoren.mobile.editor.JsCallback;

class HasContentsCallback extends JsCallback {
    final HtmlEditorFragment fragment;

    HasContentsCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        Log.e("TDD", "getHasContents&&&&:" + result);
        fragment.enabledFlag = result;
    }
}
