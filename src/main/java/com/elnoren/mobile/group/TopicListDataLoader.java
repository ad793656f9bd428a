/*
 * HttpLoader that fetches one list page and parses it with TTopicDataList.parse, so
 * loadInBackground never returns null. A missing url argument or a null body becomes an answer
 * carrying TParser.NETWORK_ERROR.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.os.Bundle;

import com.fanzhou.loader.HttpLoader;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Loads one page of a topic (or reply) list from the URL in its arguments ("url") off the main
 * thread.
 */
public class TopicListDataLoader<T> extends HttpLoader<TTopicDataList<T>> {

    private final Class<T> clazz;
    /**
     * Passed through to HttpRequestUtils.get unchanged.
     */
    private final boolean sign;

    public TopicListDataLoader(Context context, Bundle args, Class<T> clazz, boolean sign) {
        super(context, args, null);
        this.clazz = clazz;
        this.sign = sign;
    }

    @Override
    protected String fetch() {
        // Null args or no "url" key skips the request altogether.
        String url = args == null ? null : args.getString("url");
        return url == null ? null : HttpRequestUtils.get(url, sign);
    }

    @Override
    public TTopicDataList<T> loadInBackground() {
        return TTopicDataList.parse(fetch(), clazz);
    }
}
