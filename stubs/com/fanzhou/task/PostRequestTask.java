// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.to.TParser;

import org.apache.http.NameValuePair;

import java.util.List;

/** POSTs params to url off the main thread; the callback gets a TMsg of the class (see TParser). */
public class PostRequestTask<T> extends RequestTask {

    public PostRequestTask(Context context, String url, List<? extends NameValuePair> params, Class<?> clazz, TaskCallback callback) {
        super(context, url, params, clazz, callback);
    }

    @Override
    Object parse(String body) {
        return TParser.msg(context, body, clazz);
    }
}
