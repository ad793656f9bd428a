/*
 * Each instance takes a fresh id when built, from one atomic counter shared by all subclasses, so
 * the ids cb1, cb2 and so on never repeat in the process, even across threads.
 */
package com.elnoren.mobile.editor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hears the result of one script run in the HTML editor page: the bridge keeps it under its id
 * until the page answers javaJs.onResult(id, result).
 */
public abstract class JsCallback {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String callbackId = "cb" + NEXT_ID.incrementAndGet();

    public String getCallbackId() {
        return callbackId;
    }

    public abstract void onResult(String result);
}
