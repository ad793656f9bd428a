/*
 * Receives a JavaScript result string and stores it unchanged in the fragment's enabledFlag, which
 * the exit checks compare against "false".
 */
package com.elnoren.mobile.editor.html;

import android.util.Log;

import com.elnoren.mobile.editor.JsCallback;

class BackInfoCallback extends JsCallback {
    final HtmlEditorFragment fragment;

    BackInfoCallback(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        Log.e("TDD", "getBackinfo&&&&:" + result);
        fragment.enabledFlag = result;
    }
}
