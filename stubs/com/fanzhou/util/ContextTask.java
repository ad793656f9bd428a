// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;

/** Work bound to a context: when run, it triggers only while that context is still usable. */
public class ContextTask implements Runnable {

    protected final Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        return !ImageDisplayUtil.isContextInvalid(context);
    }

    public void onTrigger() {
    }

    @Override
    public void run() {
        if (isReady()) {
            onTrigger();
        }
    }
}
