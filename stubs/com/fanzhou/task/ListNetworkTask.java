// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.to.TParser;


/** GET url off the main thread; the callback gets a TDataList of the class (see TParser). */
public class ListNetworkTask<T, Params, Progress> extends RequestTask {

    public ListNetworkTask(Context context, String url, Class<?> clazz, TaskCallback callback) {
        super(context, url, null, clazz, callback);
    }

    @Override
    Object parse(String body) {
        return TParser.dataList(context, body, clazz);
    }
}
