// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.util.List;

/**
 * A loader that sends one request off the main thread, GET or POST of the entity, to the URL
 * given in its arguments as "apiUrl", and keeps its answer until reset.
 */
public abstract class HttpLoader<D> extends AsyncTaskLoader<D> {

    public static final String KEY_URL = "apiUrl";
    public static final String NETWORK_ERROR = com.fanzhou.to.TParser.NETWORK_ERROR;

    protected final Bundle args;
    protected final HttpEntity entity;
    private D data;

    protected HttpLoader(Context context, Bundle args, HttpEntity entity) {
        super(context);
        this.args = args;
        this.entity = entity;
    }

    /** The URL of the arguments: "apiUrl", or "url" as many callers name it. */
    static String url(Bundle args) {
        return args == null ? null : args.getString(KEY_URL, args.getString("url"));
    }

    /**
     * The answer's text, or null when there is no URL or the request fails. Without an entity the
     * form fields of the arguments' "nameValuePairs", when given, are posted.
     */
    @SuppressWarnings("unchecked")
    protected String fetch() {
        String url = url(args);
        if (url == null) {
            return null;
        }
        if (entity == null && args.getSerializable("nameValuePairs") instanceof List) {
            return HttpRequestUtils.post(url, (List<NameValuePair>) args.getSerializable("nameValuePairs"));
        }
        return entity == null ? HttpRequestUtils.get(url) : HttpRequestUtils.post(url, entity);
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
    public void deliverResult(D d) {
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
