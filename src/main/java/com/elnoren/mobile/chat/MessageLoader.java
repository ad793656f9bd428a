/*
 * Fetches one page of system messages with an HTTP GET, parses the JSON body into a
 * MessageTDataList with Gson, and caches the result. onStartLoading hands back the cached page at
 * once, and starts a background load when nothing is cached or the content has changed.
 * deliverResult stores every result, onStopLoading cancels a load in progress, and onReset drops
 * the cache.
 */
package com.elnoren.mobile.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Loads a page of system messages from the URL given in its arguments as "url", off the main
 * thread, and keeps the answer until reset.
 */
public class MessageLoader extends AsyncTaskLoader<MessageTDataList> {
    private final Bundle args;
    private MessageTDataList data;

    public MessageLoader(Context context, Bundle args, Class<MessageItem> clazz, boolean sign) {
        super(context);
        this.args = args;
    }

    @Override
    public MessageTDataList loadInBackground() {
        // Never returns null. A missing argument bundle, a missing "url", a null body, or a body
        // Gson cannot parse all produce an empty answer whose errorMsg is TParser.NETWORK_ERROR.
        String url = args == null ? null : args.getString("url");
        String body = url == null ? null : HttpRequestUtils.get(url);
        MessageTDataList result = null;
        if (body != null) {
            try {
                result = JsonHelper.getGson().fromJson(body, MessageTDataList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = new MessageTDataList();
            result.setErrorMsg(TParser.NETWORK_ERROR);
        }
        return result;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(MessageTDataList d) {
        data = d;
        if (isStarted()) {
            super.deliverResult(d);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
