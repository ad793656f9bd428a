/*
 * Holds a Context and a string key given at construction and returns them through getters; no
 * method here changes either.
 */
package com.elnoren.mobile.editor.session;

import android.content.Context;

public class EditorSession {
    private Context context;
    private String key;

    public EditorSession(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }
}
