// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.to.TParser;


/** GET url off the main thread; the callback gets a TMsg of the class (see TParser). */
public class DataLoaderTask<T> extends RequestTask {

    public DataLoaderTask(Context context, String url, Class<?> clazz, TaskCallback callback) {
        super(context, url, null, clazz, callback);
    }

    @Override
    Object parse(String body) {
        return TParser.msg(context, body, clazz);
    }
}
