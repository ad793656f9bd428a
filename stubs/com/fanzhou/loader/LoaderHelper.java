// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.util.HttpRequestUtils;

/** Loads a URL on the calling (background) thread into a Result, as DataLoader does. */
public class LoaderHelper {

    /** Status 1 and the raw text, or status 0 and a message when the request fails. */
    public Result load(Context context, String url) {
        Result result = new Result();
        String body = url == null ? null : HttpRequestUtils.get(url);
        if (body == null) {
            result.setStatus(0);
            result.setMessage(HttpLoader.NETWORK_ERROR);
        } else {
            result.setStatus(1);
            result.setRawData(body);
        }
        return result;
    }
}
