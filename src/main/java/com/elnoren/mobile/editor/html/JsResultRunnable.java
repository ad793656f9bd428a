/*
 * Carries one JavaScript result to its callback; WebEditorBridge posts it to its handler, so
 * onResult runs on that handler's thread, not the JavaScript bridge thread.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.editor.JsCallback;

class JsResultRunnable implements Runnable {
    final WebEditorBridge.JsResultInterface jsInterface;
    final JsCallback callback;
    final String result;

    JsResultRunnable(WebEditorBridge.JsResultInterface jsInterface, JsCallback callback, String result) {
        this.jsInterface = jsInterface;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
