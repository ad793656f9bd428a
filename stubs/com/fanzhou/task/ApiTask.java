// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.to.TParser;

import org.apache.http.NameValuePair;

import java.util.List;

/** GET (or POST params to) url off the main thread; the callback gets a TDataList of the class (see TParser). */
public class ApiTask<T> extends RequestTask {

    public ApiTask(Context context, String url, Class<?> clazz, TaskCallback callback) {
        super(context, url, null, clazz, callback);
    }

    public ApiTask(Context context, String url, List<? extends NameValuePair> params, Class<?> clazz, TaskCallback callback) {
        super(context, url, params, clazz, callback);
    }

    @Override
    Object parse(String body) {
        return TParser.dataList(context, body, clazz);
    }
}
