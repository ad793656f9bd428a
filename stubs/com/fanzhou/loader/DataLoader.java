// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.fanzhou.util.HttpRequestUtils;

/**
 * The framework-loader form of com.fanzhou.loader.support.DataLoader: loads the answer of args
 * "apiUrl" into a Result off the main thread; a complete listener parses it there.
 */
public class DataLoader extends AsyncTaskLoader<Result> {

    /** Hears the answer on the loader's background thread, by loader id or with the result alone. */
    public interface OnCompleteListener {
        default void onCompleteInBackground(int id, Result result) {
        }

        default void onComplete(Result result) {
        }
    }

    private final Bundle args;
    private OnCompleteListener onCompleteListener;
    private Result data;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    public Result loadInBackground() {
        Result result = new Result();
        String url = HttpLoader.url(args);
        String body = url == null ? null : HttpRequestUtils.get(url);
        if (body == null) {
            result.setStatus(0);
            result.setMessage(HttpLoader.NETWORK_ERROR);
            return result;
        }
        result.setStatus(1);
        result.setRawData(body);
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
            onCompleteListener.onComplete(result);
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
    public void deliverResult(Result result) {
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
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
